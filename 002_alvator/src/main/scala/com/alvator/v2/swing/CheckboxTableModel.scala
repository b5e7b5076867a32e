package com.alvator.v2.swing

import javax.swing.table.AbstractTableModel

/**
 * A table of names, each with a check box (column 0) that the user ticks; subclasses name the two
 * columns and fill the rows.
 */
abstract class CheckboxTableModel extends AbstractTableModel {
  import CheckboxTableModel.Row

  private var m_Rows: List[Row] = Nil

  def rows: List[Row] = m_Rows

  def rows_=(r: List[Row]): Unit = {
    m_Rows = r
    fireTableDataChanged()
  }

  def columnName(idx: Int): String

  override def getColumnName(col: Int): String = columnName(col)

  def getRowCount: Int = m_Rows.size

  def getColumnCount: Int = 2

  override def getColumnClass(col: Int): Class[?] = if (col == 0) classOf[java.lang.Boolean] else classOf[String]

  def getValueAt(row: Int, col: Int): AnyRef =
    if (col == 0) java.lang.Boolean.valueOf(m_Rows(row).selected) else m_Rows(row).name

  override def isCellEditable(row: Int, col: Int): Boolean = col == 0

  override def setValueAt(value: AnyRef, row: Int, col: Int): Unit = {
    m_Rows(row).selected = java.lang.Boolean.TRUE == value
    fireTableCellUpdated(row, col)
  }

  /** The names ticked. */
  def getSelectedRows: Set[String] = m_Rows.filter(_.selected).map(_.name).toSet

  /** Ticks the rows of these names and clears the others. */
  def setSelectedRows(names: Set[String]): Unit = {
    m_Rows.foreach(r => r.selected = names.contains(r.name))
    fireTableDataChanged()
  }

  def selectAll(): Unit = setSelectedRows(m_Rows.map(_.name).toSet)

  def selectNone(): Unit = setSelectedRows(Set())
}

object CheckboxTableModel {
  class Row(val name: String, var selected: Boolean) extends Ordered[Row] {
    def compare(other: Row): Int = name.compareTo(other.name)
  }
}
