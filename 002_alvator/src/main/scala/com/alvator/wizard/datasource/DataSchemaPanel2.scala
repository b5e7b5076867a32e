/*
 * Edits a data schema as an ordered list of columns shown in a Swing table inside a wizard step.
 * The panel keeps SchemaColumn rows in a ColumnModel. Toolbar commands from the
 * OrderedEditableTable reach actionPerformed, which opens a modal column dialog, reorders rows or
 * deletes them through the model. Every row event from the model makes the wizard refresh its
 * buttons. setSchema loads a DataSchema into fresh rows, and getSchema rebuilds one from the rows
 * in table order; subclasses can swap the column type, dialog and header keys through the
 * protected factory methods.
 */
package com.alvator.wizard.datasource

import java.awt._
import java.awt.event._
import java.util

import com.alvator.arch.ElixirFrame
import com.alvator.data2._
import com.alvator.ensemble.I18N
import com.alvator.ui.OrderedEditableTable
import com.alvator.ui.table.ElxTableModel
import javax.swing._

import scala.util.control.Breaks._
import com.alvator.wizard.IWizard
import nucleus.Elixir

import com.alvator.ui.TableUtil

object DataSchemaPanel2 {
  /**
   * One table row; attrs stays null until something assigns it, and getSchema passes it on as it
   * is.
   */
  class SchemaColumn {
    var name: String = ""
    var `type`: DataType = DataType.UNKNOWN
    var attrs: DataAttributes = _

    /**
     * Index 0 never arrives here because ColumnModel answers it with the row number; 1 and 2 map
     * to the Name and Type headers, and anything else yields null.
     */
    def getData(idx: Int): Any = idx match {
      case 1 => name
      case 2 => `type`
      case _ => null
    }

    def getColumnClass(id: Int): Class[_] = classOf[String]

    def isEditable(idx: Int): Boolean = false

    /**
     * Only a String for the name column is taken; values of other types or for other indices are
     * ignored without error.
     */
    def setValue(value: Any, idx: Int): Unit = (value, idx) match {
      case (s: String, 1) => name = s
      case _ =>
    }
  }

  /**
   * Callers show getDialog modally and then read isOk to decide whether to keep the edited column.
   */
  trait IColumnDialog {
    def getDialog: JDialog

    def isOk: Boolean
  }

  class MyColumnDialog(parent: JFrame, title: String, column: SchemaColumn) extends ColumnDialog2[SchemaColumn](parent, title, column) {
    /**
     * The localized entries under the "ColumnDialog." prefix are injected before the parent lays
     * out its constraints, so the layout sees them.
     */
    override protected def setupConstraints(): Unit = {
      I18N.ENSEMBLE_MAP.injectComponents("ColumnDialog.", this)
      super.setupConstraints()
    }
  }

  /**
   * Holds the rows in display order; each mutator fires the matching row event so the JTable and
   * the panel's listener stay in step.
   */
  class ColumnModel(cols: Array[String]) extends ElxTableModel(I18N.ENSEMBLE, cols) {
    private val schemaColumns = new util.ArrayList[SchemaColumn]

    /**
     * With no rows there is no column to ask, so String is the fallback; otherwise the first row
     * decides the class for every row.
     */
    override def getColumnClass(idx: Int): Class[_] = {
      if (schemaColumns.size == 0) classOf[String]
      else getColumn(0).getColumnClass(idx)
    }

    override def getRowCount: Int = schemaColumns.size

    override def getValueAt(rowIndex: Int, columnIndex: Int): Any = {
      // The first column shows a 1-based position rather than stored data, so row 0 reads as 1.
      if (columnIndex == 0) rowIndex + 1
      else {
        val g: SchemaColumn = getColumn(rowIndex)
        g.getData(columnIndex)
      }
    }

    override def isCellEditable(rowIndex: Int, columnIndex: Int): Boolean = {
      val g: SchemaColumn = getColumn(rowIndex)
      g.isEditable(columnIndex)
    }

    def setValue(value: Any, rowIndex: Int, columnIndex: Int): Unit = {
      val g: SchemaColumn = getColumn(rowIndex)
      g.setValue(value, columnIndex)
    }

    def addColumn(g: SchemaColumn): Unit = {
      val row: Int = schemaColumns.size
      schemaColumns.add(g)
      fireTableRowsInserted(row, row)
    }

    /**
     * Swaps g with the row above it: for [a,b,c] moving c finds index 2, removes it and inserts at
     * 1, giving [a,c,b] and an update for rows 1 and 2.
     */
    def moveUp(g: SchemaColumn): Unit = {
      val row: Int = schemaColumns.indexOf(g)
      breakable {
        // Stops when g is absent (-1) or already at the top (0).
        if (row < 1) break
        schemaColumns.remove(g)
        schemaColumns.add(row - 1, g)
        fireTableRowsUpdated(row - 1, row)
      }
    }

    def moveDown(g: SchemaColumn): Unit = {
      val row: Int = schemaColumns.indexOf(g)
      breakable {
        // Stops when g is absent or already the last row, since there is nothing below to swap
        // with.
        if (row < 0 || row >= schemaColumns.size - 1) break
        schemaColumns.remove(g)
        schemaColumns.add(row + 1, g)
        fireTableRowsUpdated(row, row + 1)
      }
    }

    def removeColumn(g: SchemaColumn): Unit = {
      val row: Int = schemaColumns.indexOf(g)
      breakable {
        if (row < 0) break
        schemaColumns.remove(g)
        fireTableRowsDeleted(row, row)
      }
    }

    /**
     * Changes nothing in the list; it only tells the table to repaint g's row after its fields
     * were edited in place.
     */
    def updateColumn(g: SchemaColumn): Unit = {
      val row: Int = schemaColumns.indexOf(g)
      breakable {
        if (row < 0) break
        fireTableRowsUpdated(row, row)
      }
    }

    def getColumn(idx: Int): SchemaColumn = schemaColumns.get(idx)

    def removeAll(): Unit = {
      // The last index is taken before clear, because clear sets the size to 0 and the deletion
      // event needs the old range.
      val lastRow = schemaColumns.size - 1
      breakable {
        if (lastRow < 0) break
        schemaColumns.clear()
        fireTableRowsDeleted(0, lastRow)
      }
    }
  }

}

class DataSchemaPanel2(wiz: IWizard) extends JPanel with ActionListener with javax.swing.event.TableModelListener {
  /**
   * Resource keys for the header, not display text; COLUMNS(0) also sizes the number column.
   */
  private val COLUMNS = Array[String]("TableModel.Column", "TableModel.Name", "TableModel.Type")

  /**
   * getColumnNames runs during construction, so COLUMNS must stay declared above this field or it
   * would still be null here.
   */
  val m_ColumnModel = new DataSchemaPanel2.ColumnModel(getColumnNames)

  val m_ColumnTable = new OrderedEditableTable(m_ColumnModel, true, false)
  var m_SchemaFixed: Boolean = false

  setName("schema")
  setLayout(new BorderLayout())
  m_ColumnTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN)

  val col = m_ColumnTable.getTable.getColumnModel.getColumn(0)
  TableUtil.setColumnWidth(m_ColumnTable.getTable, col, I18N.ENSEMBLE, COLUMNS(0), 10)
  m_ColumnTable.addActionListener(this)
  add(m_ColumnTable, BorderLayout.CENTER)
  m_ColumnModel.addTableModelListener(this)

  /**
   * Any insert, delete or update of rows lets the wizard re-check which of its buttons are
   * enabled.
   */
  def tableChanged(event: javax.swing.event.TableModelEvent): Unit = wiz.container.updateButtons()

  /**
   * Disabling the panel fixes the schema, and enabling it unfixes it, so the table follows the
   * panel's enabled state.
   */
  override def setEnabled(b: Boolean): Unit = {
    setSchemaFixed(!b)
    super.setEnabled(b)
  }

  def setSchemaFixed(b: Boolean): Unit = {
    m_SchemaFixed = b
    m_ColumnTable.setEnabled(!b)
  }

  def getSchema: DataSchema = getSchema("yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss")

  /**
   * Copies each row's name, type and attrs into parallel arrays in table order; a format is
   * applied only when it is non-null and non-empty, so passing null or "" skips that setter.
   */
  def getSchema(dateFormat: String, timeFormat: String, timestampFormat: String): DataSchema = {
    val count: Int = m_ColumnModel.getRowCount
    val cols = new Array[String](count)
    val types = new Array[DataType](count)
    val attrs = new Array[DataAttributes](count)

    0 until count foreach { i =>
      val g: DataSchemaPanel2.SchemaColumn = m_ColumnModel.getColumn(i)
      cols(i) = g.name
      types(i) = g.`type`
      attrs(i) = g.attrs
    }

    val schema = new DataSchema(true, cols, types, attrs)

    if (dateFormat != null && dateFormat.nonEmpty) schema.setDateFormat(dateFormat)
    if (timeFormat != null && timeFormat.nonEmpty) schema.setTimeFormat(timeFormat)
    if (timestampFormat != null && timestampFormat.nonEmpty) schema.setTimestampFormat(timestampFormat)

    schema
  }

  /**
   * Duplicate column names collapse in the set, so its size can be smaller than getColumnCount.
   */
  def getNames: util.Set[String] = {
    val ret = new util.HashSet[String]
    val count: Int = m_ColumnModel.getRowCount

    0 until count foreach { i =>
      val g: DataSchemaPanel2.SchemaColumn = m_ColumnModel.getColumn(i)
      ret.add(g.name)
    }

    ret
  }

  /**
   * The table is cleared first, so a null schema leaves it empty; each added row fires its own
   * insert event and thus its own button refresh.
   */
  def setSchema(schema: DataSchema): Unit = {
    m_ColumnModel.removeAll()
    if (schema == null) return
    val count: Int = schema.getColumnCount

    0 until count foreach { i =>
      // Built through newColumn so a subclass's column type is used for loaded rows too.
      val col = newColumn
      col.name = schema.getColumnName(i)
      col.`type` = schema.getColumnType(i)
      col.attrs = new DataAttributes(schema.getAttributes(i))
      m_ColumnModel.addColumn(col)
    }
  }

  def getColumnCount: Int = m_ColumnModel.getRowCount

  def getColumn(idx: Int): DataSchemaPanel2.SchemaColumn = m_ColumnModel.getColumn(idx)

  override def actionPerformed(e: ActionEvent): Unit = e.getActionCommand match {
    case "up" => moveUp()
    case "down" => moveDown()
    case "edit" => editColumn()
    case "plus" => addColumn()
    case "minus" => removeColumn()
  }

  /**
   * The new column is edited in place by the dialog and added only when the dialog reports OK, so
   * a cancelled column is dropped; any exception is printed and no row is added.
   */
  def addColumn(): Unit = try {
    val column: DataSchemaPanel2.SchemaColumn = newColumn
    val title: String = I18N.ENSEMBLE.getString("DataSchemaPanel.AddColumn")
    val f: ElixirFrame = Elixir.get(classOf[ElixirFrame])
    val dlg: DataSchemaPanel2.IColumnDialog = newColumnDialog(f.getFrame, title, column)
    f.showModal(dlg.getDialog)
    if (dlg.isOk) m_ColumnModel.addColumn(column)
  } catch {
    case ex: Exception => ex.printStackTrace()
  }

  /**
   * Edits the selected row's column in place; only an OK triggers the repaint of that row.
   */
  def editColumn(): Unit = {
    if (m_ColumnTable.getSelectedRow < 0) return
    val column: DataSchemaPanel2.SchemaColumn = m_ColumnModel.getColumn(m_ColumnTable.getSelectedRow)
    val title: String = I18N.ENSEMBLE.getString("DataSchemaPanel.EditColumn")
    val f: ElixirFrame = Elixir.get(classOf[ElixirFrame])
    val dlg: DataSchemaPanel2.IColumnDialog = newColumnDialog(f.getFrame, title, column)
    f.showModal(dlg.getDialog)
    if (dlg.isOk) m_ColumnModel.updateColumn(column)
  }

  /**
   * After all removals the selection moves to the lowest removed index, clamped to the last
   * remaining row: removing rows [1,3] from 5 rows ends with newSel = min(1, 2) = 1, and removing
   * every row leaves -1 and selects nothing.
   */
  def removeColumn(): Unit = {
    var newSel: Int = -1
    val rows = m_ColumnTable.getSelectedRows
    util.Arrays.sort(rows)

    // remove from the last selected row upwards so the remaining indices stay valid
    (rows.length - 1) to 0 by -1 foreach { i =>
      val column: DataSchemaPanel2.SchemaColumn = m_ColumnModel.getColumn(rows(i))
      m_ColumnModel.removeColumn(column)
      newSel = math.min(rows(i), m_ColumnModel.getRowCount - 1)
    }

    if (newSel >= 0) m_ColumnTable.select(newSel)
  }

  /**
   * Row 0 cannot move up and -1 means no selection; after the swap the selection follows the
   * column to its new row.
   */
  def moveUp(): Unit = {
    var row = m_ColumnTable.getSelectedRow()
    if (row <= 0) return
    val column: DataSchemaPanel2.SchemaColumn = m_ColumnModel.getColumn(row)
    m_ColumnModel.moveUp(column)
    row = row - 1
    m_ColumnTable.select(row)
  }

  def moveDown(): Unit = {
    var row: Int = m_ColumnTable.getSelectedRow()
    // Nothing happens without a selection or when the last row is selected; otherwise the
    // selection follows the column down one row.
    if (row < 0 || row >= m_ColumnModel.getRowCount - 1) return
    val column: DataSchemaPanel2.SchemaColumn = m_ColumnModel.getColumn(row)
    m_ColumnModel.moveDown(column)
    row = row + 1
    m_ColumnTable.select(row)
  }

  protected def getColumnNames = COLUMNS

  /**
   * Factory hook used by addColumn and editColumn so subclasses can supply another dialog.
   */
  protected def newColumnDialog(parent: JFrame, title: String, column: DataSchemaPanel2.SchemaColumn): DataSchemaPanel2.IColumnDialog =
    new DataSchemaPanel2.MyColumnDialog(parent, title, column)

  protected def newColumn: DataSchemaPanel2.SchemaColumn = new DataSchemaPanel2.SchemaColumn()
}
