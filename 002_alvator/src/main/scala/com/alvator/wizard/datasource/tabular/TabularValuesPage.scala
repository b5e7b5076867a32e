/*
 * Provides the second page of the tabular wizard, which shows the data source's records in a
 * TabularPanel. load fills the panel from the TabularDSBuilder's schema and records, and save
 * stores the records back. renameColumn and updateSchema are called from the schema page. Each
 * reloads the panel from the builder, applies the column change and writes the records back at
 * once, so the change is kept even if this page is never shown.
 */
package com.alvator.wizard.datasource.tabular

import java.awt.BorderLayout
import javax.swing.BorderFactory

import com.alvator.data2.DataType
import com.alvator.ensemble.I18N
import com.alvator.icons.DatasourceIcons
import com.alvator.wizard.datasource._
import com.alvator.wizard.{PageId, WizardPage}

object TabularValuesPage {
  val PageName = PageId("TabularValues")
  def apply(wizard: IDataSourceWizard): TabularValuesPage =
    new TabularValuesPage(wizard)
}

class TabularValuesPage(wizard: IDataSourceWizard)
  extends WizardPage(wizard, TabularValuesPage.PageName, Some(BasicSecurityPage.PageName)) {

  private val m_Panel = new TabularPanel

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.TabularValuesPage")
  setIcon(DatasourceIcons.DATASOURCE_IMAGE)

  m_Component.setLayout(new BorderLayout)
  m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5))
  m_Component.add(m_Panel, BorderLayout.CENTER)
  I18N.ENSEMBLE_MAP.injectComponents("DS.TabularValuesPage.", m_Component)

  def renameColumn(oldName: String, newName: String): Unit = {
    // Reloading from the builder first means the rename acts on the builder's current records and
    // schema, not on whatever the panel last held.
    TabularDSBuilder.from(wizard).foreach { builder ⇒
      m_Panel.setSchemaAndRecords(builder.getSchema, builder.getRecords)
      m_Panel.renameColumn(oldName, newName)
      builder.setRecords(m_Panel.getRecords)
    }
  }

  def updateSchema(columnName: String, oldDT: DataType, newDT: DataType): Unit = {
    TabularDSBuilder.from(wizard).foreach { builder ⇒
      m_Panel.setSchemaAndRecords(builder.getSchema, builder.getRecords)
      m_Panel.updateSchema(columnName, oldDT, newDT)
      builder.setRecords(m_Panel.getRecords)
    }
  }

  override def load(): Unit = {
    TabularDSBuilder.from(wizard).foreach { builder ⇒
      m_Panel.setSchemaAndRecords(builder.getSchema, builder.getRecords)

      val writable = wizard.isSecuredReadOnly == false
      // In read-only mode the table is disabled.
      m_Panel.setEditable(writable)
    }
  }

  override def save(): Unit = {
    TabularDSBuilder.from(wizard).foreach { builder ⇒
      builder.setRecords(m_Panel.getRecords)
    }
  }

  /**
   * An empty record list never blocks this page.
   */
  override def isPageComplete: Boolean = true
}
