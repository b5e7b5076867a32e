/*
 * A form panel for a callable statement's settings. It shows a read-only copy of the SQL taken
 * from the given text area, a field for the out type, and an editable table of IN parameters
 * backed by CallableTableModel. load fills these widgets from a JDBCDSBuilder, and save writes
 * them back. The table's action commands add, delete and move rows, then reselect the affected
 * row.
 */
package com.alvator.wizard.datasource.jdbc

import scala.language.`3.0-migration`

import scala.collection.mutable.ListBuffer

import javax.swing._
import javax.swing.event._

import com.alvator.ui._
import com.alvator.data2.datasource.jdbc._
import java.awt._
import java.awt.event._

class JDBCCallableStatementPanel(sqlPanel: JTextArea) extends JPanel
    with ChangeListener with ActionListener {

  /**
   * This field is declared before m_Table because createParameterTable reads it during
   * construction. If it came later, it would still be null when the combo box is built.
   */
  private[jdbc] val IN_DATATYPES = Array[String](
    "Boolean", "Byte", "Short", "Integer", "Long", "Float", "Double", "java.lang.String", 
    "java.sql.Date", "java.sql.Time", "java.sql.Timestamp"
  )
  
  val m_SQLPanel = sqlPanel
  val m_Layout = new ArchLayout()
  val m_SQLView = new JTextArea(2, 30)
  val m_TableModel = new CallableTableModel
  /**
   * Built after m_TableModel because createParameterTable wraps that model and registers this
   * panel as the table's action listener.
   */
  val m_Table = createParameterTable
  val m_OutType = SwingFactory.newTextField("outtype", 25)

  setLayout(m_Layout)

  setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5))

  add("sqlview", new JScrollPane(m_SQLView))
  m_SQLView.setEnabled(false)
  m_SQLView.setBackground(Color.LIGHT_GRAY)
  m_Layout.stickTop("sqlview")
  m_Layout.stickLeft("sqlview")
  m_Layout.stickRight("sqlview")

  val outTypeLabel = SwingFactory.newLabel("outtype-label")

  add(outTypeLabel)
  m_Layout.stickLeft("outtype-label")
  m_Layout.putBelow("outtype-label", "sqlview")
  add(m_OutType)
  m_Layout.putBelow("outtype", "sqlview", 3)
  m_Layout.putRight("outtype", "outtype-label", 10)

  add("paramtable", m_Table)
  m_Layout.putBelow("paramtable", "outtype", 3)
  m_Layout.stickLeft("paramtable")
  m_Layout.stickRight("paramtable")
  m_Layout.stickBottom("paramtable")

  /**
   * Replaces any existing rows with one row per builder IN parameter, holding its type name and
   * value.
   */
  def load(builder: JDBCDSBuilder) {
    m_TableModel.clear()
    for (element <- builder.getInParameters) {
      val `type` = element.`type`
      val field = `type`.getTypeName
      m_TableModel.addRow(Array[String](field, element.value))
    }
    m_OutType.setText(builder.getOutTypeValue)
    m_SQLView.setText(builder.getSQL)
  }

  private def createParameterTable: OrderedEditableTable = {
    val table = new OrderedEditableTable(m_TableModel, false, false)
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS)
    table.setSingleSelectionMode

    // Column 0, the type column, is edited through a non-editable combo box, so only entries from
    // IN_DATATYPES can be chosen.
    val bx = new JComboBox[String](IN_DATATYPES)
    bx.setEditable(false)
    val dce = new DefaultCellEditor(bx)
    val columnIndices = Array(0)
    val editors = Array[DefaultCellEditor](dce)
    table.setColumnEditors(columnIndices, editors)

    table.addActionListener(this)
    table
  }

  /**
   * Rebuilds the builder's IN parameter list from the table rows in display order, reading column
   * 0 as the type and column 1 as the value. The out type is trimmed, so a blank or
   * whitespace-only field is stored as an empty string.
   */
  def save(builder: JDBCDSBuilder) {
    m_Table.disposeEditor
    val sz = m_TableModel.getRowCount
    val listOfParameter = ListBuffer.empty[JDBCDataSource.InParameter]
    for (i <- 0 until sz) {
      val ss = m_TableModel.getRow(i)
      val `type` = ss(0)
      val value = ss(1)
      listOfParameter.addOne(new JDBCDataSource.InParameter(`type`, value))
    }
    builder.setInParameters(listOfParameter.toList)

    val value = m_OutType.getText.trim
    if (!value.isEmpty) {
      builder.setOutTypeValue(value)
    } else {
      builder.setOutTypeValue("")
    }
  }

  /**
   * The label is registered under name plus "-label" and centred vertically on the component named
   * name. That component must therefore be added under that name.
   */
  protected def addLabel(name: String, label: String): JLabel = {
    val item = new JLabel(label + ":")
    add(name + "-label", item)
    m_Layout.stickLeft(name + "-label")
    m_Layout.vCenter(name + "-label", name)
    item
  }

  protected def addCheckBox(name: String, label: String): JCheckBox = {
    addLabel(name, label)

    val item = new JCheckBox
    add(name, item)
    m_Layout.putRight(name, name + "-label", 10)
    item
  }

  /**
   * Toggles only the out-type field and the table. The SQL view keeps the disabled state set in
   * the constructor.
   */
  override def setEnabled(b: Boolean) {
    m_OutType.setEnabled(b)
    m_Table.setEnabled(b)
  }

  override def actionPerformed(e: ActionEvent) {
    val command = e.getActionCommand
    import m_TableModel._
    command match {
      case "plus" ⇒
        val idx = addRow(Array("", ""))
        m_Table.select(idx)

      case "minus" ⇒
        // If the last row was deleted, the selection moves back one row. For example, deleting
        // index 2 of 3 rows leaves 2 rows, so row 1 is selected. Emptying the table gives -1,
        // which selects nothing.
        var idx = deleteRow(m_Table.getSelectedRow)
        if (m_Table.getRowCount <= idx) idx -= 1
        if (idx >= 0) m_Table.select(idx)

      case "up" ⇒
        val idx = moveUp(m_Table.getSelectedRow)
        m_Table.select(idx)

      case "down" ⇒
        val idx = moveDown(m_Table.getSelectedRow)
        m_Table.select(idx)

      case _ ⇒
    }
  }

  /**
   * Refreshes the read-only SQL view from the shared SQL text area whenever a change event
   * arrives.
   */
  override def stateChanged(e: ChangeEvent) = m_SQLView.setText(m_SQLPanel.getText)
}
