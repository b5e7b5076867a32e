/*
 * Provides the first page of the tabular data source wizard, where the user edits the name,
 * description and column schema. load reads these from the wizard's TabularDSBuilder and save
 * writes them back. Column edits are caught in TabularColumnDialog by comparing the column's name
 * and type before and after its setVisible call. They are passed through renameColumn and
 * updateSchema to the TabularValuesPage so the stored records follow the schema. The page is
 * complete only when the schema has at least one column.
 */
package com.alvator.wizard.datasource.tabular

import javax.swing.JFrame

import com.alvator.data2.DataType
import com.alvator.ensemble.I18N
import com.alvator.wizard.datasource.DataSchemaPanel2.{IColumnDialog, SchemaColumn}
import com.alvator.wizard.datasource._
import com.alvator.wizard.{IWizard, IWizardPage, PageId}

object TabularPage {
  val PageName: PageId = PageId(TabularDSBuilder.DSType)
  def apply(wizard: IDataSourceWizard): TabularPage = new TabularPage(wizard)
}

class TabularPage(wizard: IDataSourceWizard)
  extends DSFirstPage(wizard, TabularPage.PageName, Some(TabularValuesPage.PageName)) {
  /**
   * Uses the private subclass so that column edits open TabularColumnDialog rather than the base
   * dialog.
   */
  private val m_Panel = new MyDataSchemaPanel(wizard)

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.TabularPage")

  m_Component.add(m_Panel)
  I18N.ENSEMBLE_MAP.injectComponents("DS.TabularPage.", m_Component)

  putRight(DS_NAME, DS_ALIGN, 10)
  putBelow("schema", DS_DESC, 5)

  stickLeft("schema")
  stickRight("schema")
  stickBottom("schema")

  override def load(): Unit = {
    super.load()

    TabularDSBuilder.from(wizard).foreach { builder ⇒
      nameField.setText(builder.getName)
      descriptionField.setText(builder.getDescription)
      m_Panel.setSchema(builder.getSchema)

      // Read-only mode disables the name and description fields and fixes the schema, while
      // hide-internals hides the whole schema panel.
      val writable = wizard.isSecuredReadOnly == false
      val visible = wizard.isSecuredHideInternals == false
      nameField.setEnabled(writable)
      descriptionField.setEnabled(writable)
      m_Panel.setSchemaFixed(!writable)
      m_Panel.setVisible(visible)
    }
  }

  override def save(): Unit = {
    super.save()

    TabularDSBuilder.from(wizard).foreach { builder ⇒
      // Tabs become spaces before trimming, so "Sales\tQ1 " is stored as "Sales Q1".
      val name = nameField.getText.replaceAll("\t", " ").trim
      builder.setName(name)

      val desc = descriptionField.getText
      builder.setDescription(desc)

      val schema = m_Panel.getSchema
      builder.setSchema(schema)
    }
  }

  override def isPageComplete: Boolean = {
   if (super.isPageComplete == false) {
      return false
    }

    // A null schema counts as zero columns, so the page stays incomplete and shows the
    // SCHEMA_REQUIRED error.
    val cols = Option(m_Panel.getSchema).map(_.getColumnCount).getOrElse(0)
    if (cols == 0) {
      setError(Some(I18N.ENSEMBLE.getString("DS.TabularPage.SCHEMA_REQUIRED")))
      return false
    }

    true
  }

  override def canFlipToNextPage: Boolean = {
    // Calls this page's own isPageComplete first, so a missing schema blocks Next and sets its
    // error message before the base class decides.
    if (isPageComplete == false) {
      return false
    }

    super.canFlipToNextPage
  }

  override def getNextPage: Option[IWizardPage] = {
    // With internals hidden the values page is skipped and the wizard goes straight to the
    // security page.
    if (wizard.isSecuredHideInternals == true) {
      return wizard.getPage(SecurityPage.PageName)
    }

    super.getNextPage
  }

  def renameColumn(oldName: String, newName: String): Unit = {
    // Does nothing if the values page is absent or is not a TabularValuesPage.
    wizard.getPage(TabularValuesPage.PageName) match {
      case Some(page: TabularValuesPage) ⇒ page.renameColumn(oldName, newName)
      case _ ⇒
    }
  }

  def updateSchema(columnName: String, oldDT: DataType, newDT: DataType): Unit = {
    wizard.getPage(TabularValuesPage.PageName) match {
      case Some(page: TabularValuesPage) ⇒ page.updateSchema(columnName, oldDT, newDT)
      case _ ⇒
    }
  }

  private class MyDataSchemaPanel(wizard: IWizard) extends DataSchemaPanel2(wizard) {

    override protected def newColumnDialog(f: JFrame, title: String, column: SchemaColumn): IColumnDialog = {
      new TabularColumnDialog(f, title, column)
    }
  }

  class TabularColumnDialog(f: JFrame, title: String, column: SchemaColumn)
      extends ColumnDialog2[SchemaColumn](f, title, column) {

    override protected def setupConstraints(): Unit = {
      I18N.ENSEMBLE_MAP.injectComponents("TabularColumnDialog.", this)
      super.setupConstraints()
    }

    /**
     * Name and type are read before and after super.setVisible, and the callbacks run only for
     * what changed. A rename is sent first, and the type change then uses the new name. For
     * example, renaming "qty" to "count" and changing its type calls renameColumn("qty", "count")
     * and then updateSchema("count", oldDT, newDT).
     */
    override def setVisible(b: Boolean): Unit = {
      val oldName = m_Column.name
      val oldDT = m_Column.`type`
      super.setVisible(b)
      val newName = m_Column.name
      val newDT = m_Column.`type`
      if (!oldName.equals(newName)) {
        renameColumn(oldName, newName)
      }
      if (oldDT != newDT) {
        updateSchema(newName, oldDT, newDT)
      }
    }
  }

}
