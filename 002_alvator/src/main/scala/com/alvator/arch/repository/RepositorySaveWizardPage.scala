/*
 * Wizard page for choosing where to save a file. It offers a name field above a repository tree
 * filtered to the original file's type extension. Picking a tree node copies its path into the
 * field, and each edit asks the wizard container to refresh its buttons. `isPageComplete`
 * validates the name and reports errors or warnings. `performFinish` asks for confirmation before
 * overwriting an existing file. Widgets are built in `setWizard`, so the field and tree stay null
 * until the page is attached to a wizard.
 */
package com.alvator.arch.repository

// Java

import javax.swing._

// Elixir
import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.i18n.Bundle
import com.alvator.v2.swing.icons.Icon
import com.alvator.ui.wizard.{IWizard, OnePageWizard}
import com.alvator.ui.EventWatcher
import com.alvator.v2.repository.{FileObject, Repository}
import com.alvator.v2.swing.repository.{RepositoryTree, TypeFilter}
import nucleus.Elixir.get

// =======================================================================

class RepositorySaveWizardPage(original : FileObject)
	extends RelativeLayoutWizardPage("Page", null), OnePageWizard.Page:

// Attributes --------------------------------------------------------------

	val ft : Option[FileType] = Option(original).flatMap(RepositorySaveWizard.getFileType)

	/**
	 * Assigned in `setWizard`; null before then.
	 */
	private var tree : RepositoryTree = _

	var filename : JTextField = _

	/**
	 * Becomes true only when `performFinish` succeeds; the wizard reports it as its own finished
	 * state.
	 */
	var isFinished = false

	// Fills this page's resources from the bundle under the "RepositorySaveWizard" key.
	Bundle.ARCH_MAP.injectObject(null, this, "RepositorySaveWizard")
	setIcon(Icon.filesystem)

// Wizard Methods ----------------------------------------------------------

	override def setWizard(wizard : IWizard) : Unit =

		super.setWizard(wizard)

		// File name

		filename = addLabelledField("name")
		// Each change to the text re-runs button updating through `typed`.
		filename.getDocument.addDocumentListener(new EventWatcher:
			def update() = RepositorySaveWizardPage.this.typed())

		// Initial filter

		tree = new RepositoryTree(
			ft.map(ft => TypeFilter(ft.getExtension)))

		// Tree selection changes rewrite the name field through `treeSel`.
		tree.peer.addTreeSelectionListener(new EventWatcher:
			def update() = RepositorySaveWizardPage.this.treeSel())

		m_Component.add("tree", tree.getScroller)
		// Must follow adding the tree, so the injection also reaches that component.
		Bundle.ARCH_MAP.injectComponents("RepositorySaveWizard.", m_Component)

		stickTop("name")
		putRight("name", "name-label", 10)
		putBelow("tree", "name", 5)
		stickLeft("tree")
		stickRight("tree")
		stickBottom("tree")

		// When there is an original file, the field starts with its path and the tree selects it.
		Option(original) foreach { o =>
			filename.setText(o.getPathString)
			tree.setSelection(Some(o))
		}
	// end setWizard ---------------------------------------------------------

// Event Handlers-----------------------------------------------------------

	def typed() : Unit =
		// The container may be absent, so the update is skipped in that case.
		Option(m_Wizard.getContainer) foreach (_.updateButtons)

	def treeSel() : Unit =
		tree.getSelection match
			case Some(fo) =>
				// A folder gets a trailing "/". `isPageComplete` rejects such a name, so the user
				// must still type a file name.
				val path: String = if (fo.isFolder) fo.getPathString + "/" else fo.getPathString
				filename.setText(path)

			case None => filename.setText("")

		Option(m_Wizard.getContainer) foreach (_.updateButtons)

// Instance Methods --------------------------------------------------------

	def getPath : String = filename.getText

	def getPathWithExt : String =
		val name = filename.getText
		val ext = ft map (_.getExtension) getOrElse "unknown"
		// The "repository:" prefix is stripped only for the extension test; the returned name
		// keeps it. With type extension "csv", "reports/q1" becomes "reports/q1.csv" and
		// "reports/q1.txt" stays as typed. Without a type, the result is "reports/q1.unknown".
		nucleus.Path(name.stripPrefix("repository:")).extension match
			case None => name + "." + ext
			case Some(_) => name

	override def performFinish : Boolean =

		val r = get(classOf[Repository])
		val name = getPathWithExt

		// An existing file at the target needs explicit consent before finishing.
		r.getFile(name) match
			case Some(child) =>
				val prompt = Bundle.ARCH.getString("RepositorySaveWizard.OVERWRITE_PROMPT")
				val title = Bundle.ARCH.getString("RepositorySaveWizard.SAVE_AS")
				val option = JOptionPane.showConfirmDialog(m_Component, prompt, title, JOptionPane.YES_NO_OPTION)
				// Only Yes goes on to finish; No or closing the dialog keeps the wizard open.
				if option != JOptionPane.YES_OPTION then
					return false

			case None =>

		isFinished = true
		true

	override def performCancel : Boolean = true

// Overrides ---------------------------------------------------------------

	override def isPageComplete : Boolean =
		// Only an empty name, a trailing "/" or an existing folder makes the page incomplete. An
		// existing file, whether the original or another, only sets a message and leaves `ok`
		// true.
		var ok = true
		setError(null)

		if getPath.isEmpty then
			setError(Bundle.ARCH.getString("RepositorySaveWizard.FILENAME_REQUIRED"))
			ok = false

		else if getPath.endsWith("/") then
			setError(Bundle.ARCH.getString("RepositorySaveWizard.FILENAME_REQUIRED"))
			ok = false

		else
			val r = get(classOf[Repository])
			r.getFile(getPathWithExt) foreach { c =>
				if c.isFolder then
					setError(Bundle.ARCH.getString("RepositorySaveWizard.CANT_SAVE_AS_FOLDER"))
					ok = false

				else if c == original then
					setError(Bundle.ARCH.getString("RepositorySaveWizard.ORIGINAL_FILE"))

				else
					setError(Bundle.ARCH.getString("RepositorySaveWizard.FILE_EXISTS")) }

		m_Wizard.getContainer.updateMessage
		ok
	// end isPageComplete ----------------------------------------------------

// end RepositorySaveWizardPage
