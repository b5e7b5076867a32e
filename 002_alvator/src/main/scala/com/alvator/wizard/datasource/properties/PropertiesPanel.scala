/*
 * Lists named, typed properties with values as editable rows in a wizard page, and edits each row
 * in a dialog that adds a value field to the base column dialog. Rows sit in the inherited
 * m_ColumnModel as PropertyColumn objects: addProperty turns a Property into a row, getProperties
 * turns rows back into Property values in row order, and cleanPanel empties the model. The panel
 * creates its rows through newColumn and opens them through newColumnDialog, which share the
 * PropertyColumn type.
 */
package com.alvator.wizard.datasource.properties

import javax.swing.{JFrame, JPanel}
import com.alvator.ensemble.I18N
import com.alvator.wizard.IWizardPage
import com.alvator.ui.SwingFactory
import com.alvator.wizard.datasource.DataSchemaPanel.{IColumnDialog, SchemaColumn}
import com.alvator.wizard.datasource.{ColumnDialog, WatchableDataSchemaPanel}
import com.alvator.data2.datasource.properties.PropertiesDataSource.Property

class PropertiesPanel(page : IWizardPage) extends WatchableDataSchemaPanel(page) {

  override def newColumn : PropertyColumn = new PropertyColumn
  
  /**
   * Only a PropertyColumn can be edited here; any other column type throws, which rows made by
   * newColumn never do.
   */
  override def newColumnDialog(f : JFrame, title : String, column : SchemaColumn) : IColumnDialog = column match {
    case g : PropertyColumn => new PropertyDialog(f, title, g)
    case _ => throw new RuntimeException("Expected PropertyColumn got: " + column)
  }
  
  override protected def getColumnNames : Array[String] = COLUMNS
  
  /**
   * The fourth header, index 3, is the one PropertyColumn.getData answers with the property value.
   */
  private lazy val COLUMNS = Array("TableModel.Column", "TableModel.Name", "TableModel.Type", "TableModel.Value")
  
  /**
   * collect quietly skips any row that is not a PropertyColumn, so the list can be shorter than
   * the row count.
   */
  def getProperties : List[Property] = (0 until m_ColumnModel.getRowCount).map(m_ColumnModel.getColumn(_)).
      collect{ case r : PropertyColumn => Property(r.name, r.`type`, r.value) }.toList
      
  /**
   * The row is appended after any existing rows; nothing checks for a duplicate name.
   */
  def addProperty(prop : Property) : Unit = {
    val col = new PropertyColumn
    col.name = prop.name
    col.`type` = prop.`type`
    col.value = prop.value
    m_ColumnModel.addColumn(col)
  }
  
  def cleanPanel() : Unit = {
    m_ColumnModel.removeAll
  }

  class PropertyColumn extends SchemaColumn {
  
    var value : String = _
  
    // column 3 holds the property value
    override def getData(idx : Int) : Any = idx match {
      case 3 => value
      case _ => super.getData(idx)
    }
  }
  
  class PropertyDialog(val f : JFrame, title : String, val column : PropertyColumn) extends 
      ColumnDialog[PropertyColumn](f, title, column) {
  
    lazy val m_Value = SwingFactory.newTextField("value")
  
    override protected def buildUI : JPanel = {
      val c = super.buildUI
      c.add(SwingFactory.newLabel("value-label"))
      c.add(m_Value)
    
      m_Value.setText(m_Column.value)
      return c
    }
  
    override protected def setupConstraints() : Unit = {
      I18N.ENSEMBLE_MAP.injectComponents("DS.PropertyDialog.", this)
    
      m_Layout.stickLeft("name-label")
      m_Layout.vCenter("name-label", "name")

      m_Layout.stickLeft("data-type-label")
      m_Layout.vCenter("data-type-label", "data-type")
    
      // Places the name field 10 to the right of all three labels, and the fields below are
      // aligned to it, so all three fields share one left edge.
      m_Layout.putRight("name", "name-label,data-type-label,value-label", 10)
      m_Layout.stickRight("name")
      m_Layout.stickTop("name")
    
      m_Layout.alignBelow("data-type", "name", 5)
      m_Layout.stickRight("data-type")
    
      m_Layout.stickLeft("value-label")
      m_Layout.vCenter("value-label", "value")
      m_Layout.alignBelow("value", "data-type", 5)
      m_Layout.stickRight("value")
    }
  
    /**
     * The value is copied into the column before the base ok runs, so the column is complete when
     * the base dialog finishes.
     */
    override def ok() : Unit = {
      m_Column.value = m_Value.getText
      super.ok()
    }
  }
}
