/*
 * Holds a wizard page's state: title, message, error, icon, panel and navigation links. The next
 * page is kept as a `PageId` and looked up through `wizard.getPage` on each call. The previous
 * page is a direct reference that the dialog sets when moving forward. Reading `component` brings
 * the panel's enabled state in line with the wizard's read-only flag.
 */
package com.alvator.wizard

import java.awt.Component
import java.util
import javax.swing.{Icon, JPanel}

import com.alvator.ui.SwingUtils

abstract class WizardPage(val wizard: IWizard, val name: PageId, next: Option[PageId]) extends IWizardPage {
  var m_PageName: PageId = name
  var m_NextPage: Option[PageId] = next
  var m_Component: JPanel = new JPanel
  var m_ReadOnly = false
  var m_Icon: Icon = IWizardPage.DefaultIcon
  var m_PreviousPage: Option[IWizardPage] = None
  var m_Title: String = ""
  var m_Message: String = ""
  var m_Error: Option[String] = None

  def dispose(): Unit = {
    m_Component = null
  }

  /**
   * Each access checks for a change in `wizard.isReadOnly` and reapplies enabling only when it
   * differs from the cached `m_ReadOnly`.
   */
  def component: JPanel = {
    updateReadOnlyStatus()
    m_Component
  }

  override def getIcon: Icon =
    m_Icon

  def performHelp(): Unit = {}

  def setIcon(icon: Icon): Unit = {
    m_Icon = icon
  }

  override def getTitle: String = m_Title
  def setTitle(title: String): Unit = m_Title = title
  override def getMessage: String = m_Message
  def setMessage(message: String): Unit = m_Message = message
  override def getError: Option[String] = m_Error
  def setError(error: Option[String]): Unit = m_Error = error

  /** A page that is complete may finish unless it says otherwise. */
  override def canFinish: Boolean = true

  private def updateReadOnlyStatus(): Unit = {
    if (wizard.isReadOnly != m_ReadOnly) {
      setReadOnly(wizard.isReadOnly)
      m_ReadOnly = wizard.isReadOnly
    }
  }

  protected def setReadOnly(readOnly: Boolean): Unit = {
    // Enables or disables the panel's components, leaving out the set from
    // `getAlwaysEnabledComponents`, which is empty by default.
    SwingUtils.setComponentEnabled(m_Component, !readOnly, getAlwaysEnabledComponents)
  }

  protected def getAlwaysEnabledComponents: util.Set[Component] =
    new util.HashSet[Component]

  /**
   * This is true only when a next id is set and `wizard.getPage` resolves it to a page.
   */
  override def canFlipToNextPage: Boolean =
    getNextPage.isDefined

  override def getNextPage : Option[IWizardPage] =
    m_NextPage.flatMap(pageName => wizard.getPage(pageName))

  def setNextPage(pageName: Option[PageId]): Unit = {
    m_NextPage = pageName
  }

  override def getPreviousPage: Option[IWizardPage] =
    m_PreviousPage

  override def isPageComplete: Boolean = false

  override def setPreviousPage(page: Option[IWizardPage]): Unit = {
    m_PreviousPage = page
  }
}
