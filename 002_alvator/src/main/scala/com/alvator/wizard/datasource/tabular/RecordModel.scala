/*
 * A Swing table model that shows a DataSchema and a list of name-keyed Records in a JTable. Column
 * 0 is a generated 1-based row number, and each later column maps to schema column index minus
 * one. Cell values are rendered as text through the schema's formatter. Each mutator changes the
 * ListBuffer first and then fires the matching table event, so the view refreshes against the new
 * contents.
 */
package com.alvator.wizard.datasource.tabular

import javax.swing.table.AbstractTableModel

import com.alvator.data2._
import com.alvator.ensemble.I18N

import scala.collection.mutable.ListBuffer
import scala.util.Try

class RecordModel extends AbstractTableModel {
  private var m_Schema       = new DataSchema()
  private val m_Records      = new ListBuffer[Record]

  def setSchema (schema: DataSchema): Unit = {
    m_Schema  = schema
    fireTableStructureChanged ()
  }

  def getSchema : DataSchema = m_Schema

  def setRecords (recs: Vector[Record]): Unit = {
    m_Records.clear ()
    m_Records ++= recs
    fireTableStructureChanged ()
  }

  def getRecords : Vector[Record] = m_Records.toVector

  def setSchemaAndRecords (schema: DataSchema, recs: Vector[Record]): Unit = {
    m_Schema  = schema
    m_Records.clear ()
    m_Records ++= recs

    fireTableStructureChanged ()
  }

  /**
   * The extra column is the row-number column, so a schema with 3 columns gives 4 table columns.
   */
  override def getColumnCount : Int = m_Schema.getColumnCount + 1

  override def getColumnName (idx: Int) : String = {
    if (idx == 0) I18N.ENSEMBLE.getString ("Row")
    else          m_Schema.getColumnName (idx - 1)
  }

  override def getRowCount : Int = m_Records.size

  def renameColumn (oldName: String, newName: String): Unit = {
    m_Records.foreach (r => r.rename (oldName, newName))
  }

  /**
   * Converts one column's values in place by formatting each with oldDT and parsing the text as
   * newDT. A missing value, a parse exception or an UNKNOWN target type leaves null in that
   * column. Neither m_Schema nor the view is touched here.
   */
  def updateSchema (columnName: String, oldDT: DataType, newDT: DataType): Unit = {
    val convertible = isConvertible (newDT)

    m_Records.foreach{r =>
      val v2 = if (convertible) {
                 r.getData (columnName).flatMap {v1 =>
                   val s =  m_Schema.format (oldDT, v1)
                   Try (m_Schema.parse (newDT, s)).toOption
                 }
               } else None

      r.setData (columnName, v2.orNull)
    }
  }

  private def isConvertible (dt: DataType) : Boolean = {
    dt match {
      case DataType.UNKNOWN => false
      case _                => true
    }
  }

  override def getValueAt (rowIndex: Int, columnIndex: Int) : Any = {
    // rowIndex is 0-based, so row 0 shows 1.
    if (columnIndex == 0) rowIndex + 1
    else {
      val g    = getRecord (rowIndex)
      val name = m_Schema.getColumnName (columnIndex - 1)

      // A record without this column passes null to format.
      m_Schema.format (m_Schema.getColumnType (columnIndex - 1), g.getData (name).orNull)
    }
  }

  def addRecord (g: Record) : Int = {
    val row = m_Records.size

    m_Records += g
    fireTableRowsInserted (row, row)

    row
  }

  /**
   * indexOf matches by equality and finds the first match. Row 0 or an absent record (-1) does
   * nothing. A record at row 2 moves to row 1, and rows 1 to 2 are repainted.
   */
  def moveUp (g: Record): Unit = {
    val row = m_Records.indexOf (g)

    if (row >= 1) {
      m_Records.remove (row)
      m_Records.insert (row - 1, g)

      fireTableRowsUpdated (row - 1, row)
    }
  }

  def moveDown (g: Record): Unit = {
    val row = m_Records.indexOf (g)

    // The record must be present and not in the last row.
    if ((row >= 0) && (row < m_Records.size - 1)) {
      m_Records.remove (row)
      m_Records.insert (row+1, g)

      fireTableRowsUpdated (row, row+1)
    }
  }

  /**
   * Returns the removed row, or -1 when the record is not held.
   */
  def removeRecord (g: Record) : Int = {
    val row = m_Records.indexOf (g)

    if (row >= 0) {
      m_Records.remove (row)
      fireTableRowsDeleted (row, row)
    }

    row
  }

  def updateRecord (g: Record) : Unit = {
    val row = m_Records.indexOf (g)

    if (row >= 0) fireTableRowsUpdated (row, row)
  }

  def getRecord (idx: Int) : Record = m_Records (idx)

  def removeAll () : Unit = {
    val last_row = m_Records.size - 1

    // With an empty list, this guard stops a delete event for the range 0 to -1.
    if (last_row >= 0) {
      m_Records.clear ()
      fireTableRowsDeleted (0, last_row)
    }
  }
}
