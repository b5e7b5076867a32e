/*
 * A single-page Swing wizard that asks for a name and creates a folder of that name under the
 * given file object. The page builds its layout in setWizard, which the constructor calls before
 * adding the page to m_Pages. A FieldWatcher on the wizard listens to edits of the name field.
 * isPageComplete both sets the page error and decides canFinish. Pressing Enter in the field asks
 * the container to finish. performFinish creates the folder, then selects it in the
 * RepositoryExplorer when one is registered.
 */
package com.alvator.arch.wizard
import scala.language.`3.0-migration`

import javax.swing.{JPanel, BorderFactory}
import java.awt.BorderLayout
import java.awt.event.{ActionEvent, ActionListener}

import nucleus.Elixir

import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.arch.ElixirJ
import com.alvator.i18n.Bundle._
import com.alvator.icons.ArchIcons
import com.alvator.ui.SwingFactory
import com.alvator.ui.wizard.IWizard
import com.alvator.ui.wizard.IWizardContainer
import com.alvator.ui.wizard.IWizardPage
import com.alvator.ui.wizard.Wizard
import com.alvator.ui.wizard.WizardPage
import com.alvator.ui.wizard.FieldWatcher
import com.alvator.v2.repository.FileObject

class AddFolderWizard(fo: FileObject) extends Wizard {

  private[wizard] val FILE_SYSTEM_ICON = ArchIcons.FILESYSTEM

  val m_MainPage = new MainPage(fo)
  // setWizard builds the page's components and listeners, so it runs before the page is
  // registered.
  m_MainPage.setWizard(this)
  m_Pages.add(m_MainPage)

  override def canFinish = m_MainPage.isPageComplete

  override def performFinish: Boolean = {
    // The superclass result is ignored; the wizard reports success only when the page created the
    // folder.
    super.performFinish
    m_MainPage.performFinish
  }

  class MainPage(fo: FileObject) extends WizardPage("Main", null) with ActionListener {
    val m_FileObject: FileObject = fo
    val m_Name = SwingFactory.newTextField("name")

    ARCH_MAP.injectObject(null, this, "AddFolderWizard")

    setIcon(FILE_SYSTEM_ICON)

    override def setVisible(visible: Boolean) {
      // On showing, focus moves to the name field; hiding does nothing here.
      if (visible) m_Name.requestFocusInWindow else ()
    }

    /**
     * Returns false after reporting an IOException from createFolder. A missing RepositoryExplorer
     * still counts as success.
     */
    def performFinish: Boolean = {
      try {
        // tabs in the typed name become spaces before trimming
        val newFolder = m_FileObject.createFolder(m_Name.getText.replaceAll("\t", " ").trim)
        val re = Elixir.get(classOf[RepositoryExplorer])
        if (re != null) re.select(newFolder)
        true
      } catch {
        case ex: java.io.IOException =>
          ElixirJ.error(ARCH.getString("AddFolderWizard.CANT_CREATE"), ex)
          false
      }
    }

    override def canFlipToNextPage: Boolean = false

    override def getNextPage: IWizardPage = null

    override def isPageComplete: Boolean = {
      var ret = false
      // The checks run in order, and the first failure sets the error. For example, " a/b " trims
      // to "a/b" and reports the slash message. A non-empty name with no slash and no existing
      // child clears the error and returns true.
      val name = m_Name.getText.replaceAll("\t", " ").trim
      if (name.isEmpty)
        setError(ARCH.getString("Wizard.NAME_REQUIRED"))
      else if (name.contains("/"))
        setError(ARCH.getString("Wizard.NAME_CONTAINS_SLASH"))
      else if (m_FileObject.getChild(name).isDefined)
        setError(ARCH.getString("Wizard.NAME_EXISTS"))
      else {
        setError(null)
        ret = true
      }
      // The container is null-checked, so validation also works before the wizard is placed in
      // one.
      val c: IWizardContainer = m_Wizard.getContainer
      if (c != null) c.updateMessage else ()
      ret
    }

    /**
     * Registered in setWizard, this fires on Enter in the name field.
     */
    override def actionPerformed(ev: ActionEvent) { m_Wizard.getContainer.finish }

    override def setWizard(newWizard: IWizard) {
      super.setWizard(newWizard)
      m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4))
      m_Component.setLayout(new BorderLayout())
      val north = new JPanel(new BorderLayout())
      val label = SwingFactory.newLabel("name-label")
      label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5))
      north.add(label, BorderLayout.WEST)
      m_Name.getDocument.addDocumentListener(new FieldWatcher(m_Wizard))
      m_Name.addActionListener(this)
      north.add(m_Name, BorderLayout.CENTER)
      m_Component.add(north, BorderLayout.NORTH)
      ARCH_MAP.injectComponents("Wizard.", m_Component)
    }
  }
}
