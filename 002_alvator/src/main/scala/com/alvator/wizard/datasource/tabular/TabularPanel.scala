/*
 * A Swing panel that shows tabular records in an ordered editable table backed by a RecordModel.
 * It maps the table's action commands to add, edit, remove, copy, paste and reordering. Add and
 * edit open a RecordDialog built on the model's current schema. Copy writes the selected records
 * as a "records" XML document to the clipboard, formatting each value by its column's type, and
 * paste reads that shape back through the schema's parser. Each change to the schema, the records
 * or editability calls updateButtons, which enables the table only when the schema has columns and
 * editing is allowed.
 */
package com.alvator.wizard.datasource.tabular

import java.awt.BorderLayout
import java.awt.event.{ActionEvent, ActionListener}
import java.io.{IOException, StringReader, StringWriter}
import javax.swing.{JPanel, JTable}

import com.alvator.arch.{ElixirFrame, IErrorHandler}
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.ensemble.I18N
import org.jdom
import org.jdom.Element
import org.jdom.input.SAXBuilder
import org.jdom.output.XMLOutputter
import com.alvator.ui.{ClipboardUtil, OrderedEditableTable, TableUtil}
import nucleus.Elixir._

class TabularPanel extends JPanel with ActionListener {
  setLayout(new BorderLayout)

  /**
   * Combined with the schema's column count in updateButtons to decide whether the table is
   * enabled.
   */
  protected var m_Editable: Boolean = true
  val m_RecordModel = new RecordModel
  val m_RecordTable = new OrderedEditableTable(m_RecordModel, true, true)

  m_RecordTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS)
  m_RecordTable.addActionListener(this)
  add(m_RecordTable, BorderLayout.CENTER)

  // Runs during construction so the table's enabled state matches the model's schema from the
  // start.
  updateButtons()

  def setEditable(b: Boolean): Unit = {
    m_Editable = b
    updateButtons()
  }

  def setSchemaAndRecords(schema: DataSchema, records: Vector[Record]): Unit = {
    m_RecordModel.setSchemaAndRecords(schema, records)
    updateButtons()
  }

  def setSchema(schema: DataSchema): Unit = {
    m_RecordModel.setSchema(schema)
    updateButtons()
  }

  def getRecords: Vector[Record] = m_RecordModel.getRecords

  def renameColumn(oldName: String, newName: String): Unit = {
    m_RecordModel.renameColumn(oldName, newName)
  }

  def updateSchema(columnName: String, oldDT: DataType, newDT: DataType): Unit = {
    m_RecordModel.updateSchema(columnName, oldDT, newDT)
  }

  override def actionPerformed(e: ActionEvent): Unit = {
    val cmd = e.getActionCommand

    // Commands other than these seven are ignored.
    cmd match {
      case "plus" ⇒ addRecord()
      case "edit" ⇒ editRecord()
      case "minus" ⇒ removeRecord()
      case "copy" ⇒ copy()
      case "paste" ⇒ paste()
      case "up" ⇒ moveUp()
      case "down" ⇒ moveDown()
      case _ ⇒
    }
  }

  /**
   * The new record reaches the model only if the dialog ends with OK, and its row is then
   * selected. Any exception is printed and swallowed.
   */
  def addRecord(): Unit = {
    try {
      val rec = new Record
      val title = I18N.ENSEMBLE.getString("DS.TabularPanel.ADD_RECORD")
      val dlg = newColumnDialog(title, rec)
      dlg.setVisible(true)

      if (dlg.isOk == true) {
        val row = m_RecordModel.addRecord(rec)
        m_RecordTable.select(row)
        updateButtons()
      }
    }
    catch {
      case ie: Exception ⇒ ie.printStackTrace()
    }
  }

  def editRecord(): Unit = {
    val row = m_RecordTable.getSelectedRow
    // With no selection nothing happens. Otherwise the dialog gets the model's own record object,
    // and updateRecord is called only after OK.
    if (row < 0) return
    val rec = m_RecordModel.getRecord(row)
    val title = I18N.ENSEMBLE.getString("DS.TabularPanel.EDIT_RECORD")
    val dlg = newColumnDialog(title, rec)
    dlg.setVisible(true)

    if (dlg.isOk == true) {
      m_RecordModel.updateRecord(rec)
    }
  }

  def removeRecord(): Unit = {
    val rows = m_RecordTable.getSelectedRows
    // Records are collected before any removal, because each removal shifts the row indices after
    // it.
    val recs = rows.map(i ⇒ m_RecordModel.getRecord(i))
    recs.foreach(g ⇒ m_RecordModel.removeRecord(g))

    rows.headOption.foreach { row ⇒
      val count = m_RecordModel.getRowCount

      // Selection moves to the first removed index, clamped to the last row. For example, removing
      // rows 3 and 4 out of 5 leaves 3 rows and selects row 2.
      if (count > 0 && row >= 0) {
        m_RecordTable.select(Math.min(row, count - 1))
      }
    }

    updateButtons()
  }

  def copy(): Unit = {
    val root = new Element("records")

    val rows = m_RecordTable.getSelectedRows
    val recs = rows.map(m_RecordModel.getRecord)
    val maps = recs.map(_.getMap)

    maps.foreach { recMap ⇒
      val e = new Element("record")

      // Keys with no column in the schema are left out of the copied XML.
      recMap.foreach { case (key, recValue) ⇒
        val schema = m_RecordModel.getSchema
        val idx = schema.getColumnIndex(key)
        if (idx >= 0) {
          val field = new Element("field")
          field.setAttribute("name", key)
          field.setText(schema.format(schema.getColumnType(idx), recValue))
          e.addContent(field)
        }
      }

      root.addContent(e)
    }

    val out = new XMLOutputter
    val sw = new StringWriter

    // An IOException from writing the XML is reported through the IErrorHandler with the
    // UNABLE_TO_COPY message.
    try {
      out.output(new jdom.Document(root), sw)
      ClipboardUtil.setText(sw.toString)
    } catch {
      case ex: IOException ⇒
        get[IErrorHandler].error(I18N.ENSEMBLE.getString("DS.TabularPanel.UNABLE_TO_COPY"), ex)
    }
  }

  def paste(): Unit = {
    val schema = m_RecordModel.getSchema
    val xml = ClipboardUtil.getText
    val sb = new SAXBuilder

    try {
      val doc = sb.build(new StringReader(xml))
      val root = doc.getRootElement
      // These track the range of appended rows so that the whole pasted block is selected
      // afterwards.
      var firstRow = -1
      var lastRow = -1

      // A root element not named "records" pastes nothing. Any exception, such as from malformed
      // clipboard text, is swallowed silently.
      if ("records" == root.getName) {
        val recs = root.getChildren("record").iterator
        while (recs.hasNext) {
          val rec = new Record
          val e = recs.next.asInstanceOf[Element]
          val it = e.getChildren("field").iterator
          while (it.hasNext) {
            val f = it.next.asInstanceOf[Element]
            val key = f.getAttributeValue("name")
            val idx = schema.getColumnIndex(key)
            // Fields whose name is not in the schema are dropped, and the rest are parsed with
            // their column's type.
            if (idx >= 0) {
              val value = schema.parse(schema.getColumnType(idx), f.getText)
              rec.setData(key, value)
            }
          }

          lastRow = m_RecordModel.addRecord(rec)
          if (firstRow < 0) firstRow = lastRow
        }

        m_RecordTable.select(firstRow, lastRow)
        updateButtons()
      }
    } catch {
      case ex: Exception ⇒
    }
  }

  def moveUp(): Unit = {
    var row = m_RecordTable.getSelectedRow
    // Row 0 cannot move up, and the selection follows the moved record.
    if (row > 0) {
      val rec = m_RecordModel.getRecord(row)
      m_RecordModel.moveUp(rec)
      row -= 1
      m_RecordTable.select(row)
      updateButtons()
    }
  }

  def moveDown(): Unit = {
    var row = m_RecordTable.getSelectedRow
    // The last row cannot move down, and a selection of -1 is rejected here as well.
    if (row >= 0 && row < m_RecordModel.getRowCount - 1) {
      val rec = m_RecordModel.getRecord(row)
      m_RecordModel.moveDown(rec)
      row += 1
      m_RecordTable.select(row)
      updateButtons()
    }
  }

  protected def newColumnDialog(title: String, rec: Record): RecordDialog = {
    new RecordDialog(get[ElixirFrame].getFrame, title, m_RecordModel.getSchema, rec)
  }

  protected def updateButtons(): Unit = {
    val hasCols = m_RecordModel.getSchema.getColumnCount > 0
    m_RecordTable.setEnabled(hasCols && m_Editable)

    // Column 0 is sized with TableUtil from the "Row" label text.
    val col = m_RecordTable.getTable.getColumnModel.getColumn(0)
    TableUtil.setColumnWidth(m_RecordTable.getTable, col, I18N.ENSEMBLE, "Row", 10)
  }
}
