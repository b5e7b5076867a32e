package com.alvator.wizard

import javax.swing._
import com.alvator.ui.ImageManager

/**
 * A page of the Scala wizard: its id, component, message bar texts, flow links and the load/save
 * of its fields. WizardPage gives the common parts; pages give load and save.
 */
trait IWizardPage {
  def name: PageId
  def wizard: IWizard
  def component: JPanel
  def dispose(): Unit

  def getIcon: Icon
  def getTitle: String
  def setTitle(title: String): Unit
  def getMessage: String
  def setMessage(message: String): Unit
  def getError: Option[String]
  def setError(error: Option[String]): Unit

  /** Fills the fields when the page is shown. */
  def load(): Unit
  /** Stores the fields when the page is left or the wizard finishes. */
  def save(): Unit

  def canFinish: Boolean
  def isPageComplete: Boolean
  def canFlipToNextPage: Boolean
  def getNextPage: Option[IWizardPage]
  def getPreviousPage: Option[IWizardPage]
  def setPreviousPage(page: Option[IWizardPage]): Unit
  def performHelp(): Unit
}

object IWizardPage {
  /**
   * Lazy, so the image is loaded only on first use and then shared by all pages.
   */
  lazy val DefaultIcon: Icon = ImageManager.getIconResource("com/alvator/wizard/default-image.png")
}
