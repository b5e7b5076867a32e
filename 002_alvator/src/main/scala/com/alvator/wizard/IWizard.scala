/*
 * Describes a wizard as a list of pages plus a container that shows them. By default, navigation
 * and next-page checks ask the page itself. Finish and cancel set the flag that isFinished reads,
 * and the wizard's data goes in and out as circe Json.
 */
package com.alvator.wizard

import io.circe._

trait IWizard {
  def pages: List[IWizardPage]

  def container: IWizardContainer
  def title: String

  //--- Flow control ----------------------------------------------------------
  def canFinish: Boolean
  def dispose(): Unit

  def getPage(pageName: PageId): Option[IWizardPage]
  def getStartingPage: Option[IWizardPage]
  def getNextPage(page: IWizardPage) : Option[IWizardPage] = page.getNextPage
  def getPreviousPage(page: IWizardPage) : Option[IWizardPage] = page.getPreviousPage

  def canFlipToNextPage(page: IWizardPage): Boolean = page.canFlipToNextPage

  def isHelpAvailable = false

  def needsPreviousAndNextButtons = true
  def needsProgressMonitor = false

  //--- Actions ---------------------------------------------------------------

  private var isFinishedFlag = false

  /**
   * Clears the finished flag and reports the cancel as accepted.
   */
  def performCancel(): Boolean = {
    isFinishedFlag = false
    true
  }

  def performFinish(): Boolean = {
    isFinishedFlag = true
    true
  }

  //---------------------------------------------------------------------------

  def isFinished = isFinishedFlag
  def isReadOnly: Boolean

  def setJson(json: Json): Unit
  def getJson: Json
}
