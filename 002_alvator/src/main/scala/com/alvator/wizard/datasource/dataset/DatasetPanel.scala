/*
 * Lets a wizard page edit a data set's properties as rows of a column table, where each row is a
 * PropertyColumn holding a name, a type and a free-text value. getProperties and addProperty
 * convert between those rows and PropertiesDataSource.Property objects. cleanPanel empties the
 * table before it is refilled. Editing a row opens a PropertyDialog, which extends the shared
 * column dialog with a value field and writes that field back to the column when confirmed.
 */
package com.alvator.wizard.datasource.dataset

import javax.swing.JTextField
import javax.swing.JPanel
import javax.swing.JFrame
import com.alvator.data2.datasource.properties.PropertiesDataSource
import com.alvator.ensemble.I18N.ENSEMBLE_MAP
import com.alvator.ui.SwingFactory
import com.alvator.wizard.IWizardPage
import com.alvator.wizard.datasource.{ColumnDialog, WatchableDataSchemaPanel}
import com.alvator.wizard.datasource.DataSchemaPanel._

class DatasetPanel(page: IWizardPage) extends WatchableDataSchemaPanel(page) {
	
  private lazy val COLUMNS = Array("TableModel.Column", "TableModel.Name", "TableModel.Type", "TableModel.Value")
	
  override def newColumn: PropertyColumn = new PropertyColumn
	
  /**
   * Walks the model by row index in table order; any column that is not a PropertyColumn is
   * dropped, so the list can be shorter than the row count.
   */
  def getProperties : List[PropertiesDataSource.Property] =  {
    (0 until m_ColumnModel.getRowCount).map(idx => m_ColumnModel.getColumn(idx)).collect {
      case x: PropertyColumn => new PropertiesDataSource.Property(x.name, x.`type`, x.value)
    }.toList
  }
  
  def addProperty(prop : PropertiesDataSource.Property): Unit = {
    val col = new PropertyColumn
    col.name = prop.name
    col.`type` = prop.`type`
    col.value = prop.value
    m_ColumnModel.addColumn(col)
  }
  
  def cleanPanel(): Unit = {
    m_ColumnModel.removeAll
  }

  /**
   * Only PropertyColumn rows can be edited here, and any other column type throws at once rather
   * than opening a generic dialog.
   */
  override def newColumnDialog(f : JFrame, title : String, column : SchemaColumn): IColumnDialog = column match {
    case x : PropertyColumn => new PropertyDialog(f, title, x)
    case x @ _ => throw new RuntimeException("Expected PropertyColumn got: " + x)
  }
	  
  override protected def getColumnNames: Array[String] = COLUMNS

  class PropertyColumn extends SchemaColumn {
    var value : String = _
		
    /**
     * Index 3 matches the fourth header, "TableModel.Value", so that cell shows the free-text
     * value; indices 0 to 2 fall back to the base column data.
     */
    override
    def getData(idx : Int) : Any = {
      if (idx == 3) value else super.getData(idx)
    }

  }
  
  class PropertyDialog(val f : JFrame, title : String, val column : PropertyColumn)
    extends ColumnDialog[PropertyColumn](f, title, column) {
    
    /**
     * Lazy, so the field is created on first use inside buildUI and is shared with
     * setupConstraints and ok.
     */
    lazy val m_Value: JTextField = SwingFactory.newTextField("value")
    
    override protected def buildUI : JPanel = {
      val c = super.buildUI
      
      c.add(SwingFactory.newLabel("value-label"))
      c.add(m_Value) 
      // Pre-fills the field with the column's current value so that an edit starts from the stored
      // text.
      m_Value.setText(m_Column.value)
      
      c
    }

    override protected def setupConstraints(): Unit = {
      ENSEMBLE_MAP.injectComponents("DS.PropertyDialog.", this)

      m_Layout.stickLeft("name-label")
      m_Layout.vCenter("name-label", "name")
      m_Layout.stickLeft("data-type-label")
      m_Layout.vCenter("data-type-label", "data-type")

      // Places "name" to the right of the labels with a gap of 10, and "data-type" and "value"
      // below it with gaps of 5, so the three fields line up in one column.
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
    
    override
    def ok(): Unit = {
      // The text is copied into the column before super.ok(), so the value is already set when the
      // base dialog finishes.
      m_Column.value = m_Value.getText
      super.ok()
    }

  }
}
