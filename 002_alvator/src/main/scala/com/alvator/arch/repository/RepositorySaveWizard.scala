/*
 * Single-page "save as" wizard built around `RepositorySaveWizardPage`. Callers read the chosen
 * path, or resolve it to a repository file, which is created as a data file when it does not exist
 * yet. The finished state comes from the page, which sets it only after its own finish check
 * passes.
 */
package com.alvator.arch.repository

// Elixir
import com.alvator.v2.repository.FileObject
import com.alvator.ui.wizard.{IWizardPage, OnePageWizard}

import nucleus.Elixir
// =======================================================================
// Object RepositorySaveWizard
// =======================================================================

object RepositorySaveWizard:

	/**
	 * Looks the type up through the `IFileTypeManager` that Elixir provides. The page uses it for
	 * its tree filter and default extension.
	 */
	def getFileType(fo : FileObject) : Option[FileType] =
		Elixir.get(classOf[IFileTypeManager]).getFileType(fo)

// end RepositorySaveWizard

// =======================================================================
// Class RepositorySaveWizard
// =======================================================================

class RepositorySaveWizard(title : String, fo : FileObject)
	extends OnePageWizard(title, RepositorySaveWizardPage(fo)):

// Attributes --------------------------------------------------------------

	val myPage : RepositorySaveWizardPage = m_Page.asInstanceOf[RepositorySaveWizardPage]

// Wizard Methods ----------------------------------------------------------

	def getPage : IWizardPage = m_Page

// Instance Methods --------------------------------------------------------

	def getSelectionPath : String = myPage.getPathWithExt

	/**
	 * The page creates the field in `setWizard`, so this works only after that has run.
	 */
	def setSelectionPath(s : String) : Unit =
		myPage.filename.setText(s)

	/**
	 * Has a side effect: if nothing exists at the path including its extension, a new data file is
	 * created there and returned.
	 */
	def getSelection : FileObject =
		val path = myPage.getPathWithExt
		val r = Elixir.get(classOf[com.alvator.v2.repository.Repository])
		r.getFile(path) match
			case Some(child) => child
			case None => r.createData(path)

	/**
	 * Delegates to the page flag, which only a successful `performFinish` sets.
	 */
	override def isFinished : Boolean = myPage.isFinished

// end RepositorySaveWizard
