/*
 * Swing table model whose rows are held in a Vector and whose columns are functions that read one
 * cell. An EditableColumn also builds a changed row, which replaces the stored one.
 */
package com.alvator.v2.swing

import javax.swing.table.AbstractTableModel

/**
 * Table model over a list of rows; each Column reads one cell of a row, and an EditableColumn also
 * writes it back.
 */
class ElxTableModel[T](columns: List[ElxTableModel.Column[T]]) extends AbstractTableModel {
  import ElxTableModel._

  private var rows: IndexedSeq[T] = Vector.empty

  def setRows(rs: Seq[T]): Unit = {
    rows = rs.toIndexedSeq
    fireTableDataChanged()
  }

  def entry(idx: Int): T = rows(idx)

  def indexOf(row: T): Int = rows.indexOf(row)

  def getRowCount: Int = rows.size

  def getColumnCount: Int = columns.size

  override def getColumnName(col: Int): String = columns(col).name

  /**
   * The cast boxes primitive results from get, such as an Int, for JTable.
   */
  def getValueAt(row: Int, col: Int): AnyRef = columns(col).get(rows(row)).asInstanceOf[AnyRef]

  /**
   * Editability depends on the column alone, so every row of an EditableColumn is editable.
   */
  override def isCellEditable(row: Int, col: Int): Boolean = columns(col).isInstanceOf[EditableColumn[?]]

  override def setValueAt(value: AnyRef, row: Int, col: Int): Unit = columns(col) match {
    case c: EditableColumn[T @unchecked] =>
      // set returns a new row instead of changing the old one. The Vector slot is replaced, so
      // entry and indexOf see the new value, while a row object held elsewhere is left unchanged.
      rows = rows.updated(row, c.set(rows(row), value))
      fireTableCellUpdated(row, col)
    case _ =>
  }
}

object ElxTableModel {
  class Column[T](val name: String, val get: T => Any)

  class EditableColumn[T](name: String, get: T => Any, val set: (T, Any) => T) extends Column[T](name, get)
}
