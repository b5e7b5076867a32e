/*
 * The side that hosts a wizard: it tracks and shows the current page and refreshes the buttons and
 * title bar.
 */
package com.alvator.wizard

trait IWizardContainer {
  def currentPage: Option[IWizardPage]
  def showPage(page : IWizardPage) : Unit

  def updateButtons() : Unit
  def updateTitleBar() : Unit
}
