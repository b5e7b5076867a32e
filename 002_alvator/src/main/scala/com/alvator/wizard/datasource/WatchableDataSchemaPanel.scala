/*
 * A schema panel that refreshes the wizard's buttons whenever its schema changes.
 */
package com.alvator.wizard.datasource

import com.alvator.wizard.IWizardPage

class WatchableDataSchemaPanel(val page: IWizardPage) extends DataSchemaPanel {
  override def schemaChanged() = {
    page.wizard.container.updateButtons()
  }
}
