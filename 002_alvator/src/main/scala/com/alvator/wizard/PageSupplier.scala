/*
 * Builds the list of pages belonging to a given wizard.
 */
package com.alvator.wizard

trait PageSupplier {
  def pages(wizard: IWizard): List[IWizardPage]
}
