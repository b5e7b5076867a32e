/*
 * A Swing table model that holds two-column string rows (a type and a value) in a mutable list.
 * Each structural change fires a matching table event so attached views repaint. The add, delete
 * and move methods return the row index the caller should select next.
 */
package com.alvator.wizard.datasource.jdbc

import scala.collection.mutable.ListBuffer

import com.alvator.ensemble.I18N.ENSEMBLE
import com.alvator.ui.table._

class CallableTableModel extends ElxTableModel(
    ENSEMBLE, Array[String]("TableModel.Type", "TableModel.Value")) {
  private val m_Rows = ListBuffer.empty[Array[String]]
  
  def clear(): Unit = m_Rows.clear()
  override def getRowCount: Int = m_Rows.size
  /**
   * The row index picks the array and the column index picks the cell, so 0 reads the type and 1
   * reads the value.
   */
  override def getValueAt(rowIndex: Int, columnIndex: Int): Any = m_Rows(rowIndex)(columnIndex)
  override def isCellEditable(rowIndex: Int, columnIndex: Int): Boolean = true
  override def setValueAt(aValue: Any, rowIndex: Int, columnIndex: Int): Unit = {
    // Writes into the stored array in place, so the array given to addRow or returned by getRow
    // sees the edit. A value that is not a String fails the cast.
    m_Rows(rowIndex)(columnIndex) = aValue.asInstanceOf[String]
  }
  
  def addRow(ss: Array[String]): Int = {
    val idx = m_Rows.size
    m_Rows.addOne(ss)
    fireTableRowsInserted(idx, idx)
    idx
  }
  
  def deleteRow(idx: Int): Int = {
    m_Rows.remove(idx)
    fireTableRowsDeleted(idx, idx)
    idx
  }
  
  /**
   * Sends two events: a delete at idx, then an insert one position earlier. For example, moveUp(3)
   * puts the row at index 2 and returns 2.
   */
  def moveUp(idx: Int): Int = {
    val row = m_Rows(idx)
    m_Rows.remove(idx)
    
    fireTableRowsDeleted(idx, idx)
    
    val newPos = idx -1
    m_Rows.insert(newPos, row)
    
    fireTableRowsInserted(newPos, newPos)
    newPos
  }
  
  /**
   * Mirrors moveUp. moveDown(1) removes row 1, reinserts it at index 2 and returns 2.
   */
  def moveDown(idx: Int): Int = {
    val row = m_Rows(idx)
    m_Rows.remove(idx)
    
    fireTableRowsDeleted(idx, idx)
    
    val newPos = idx + 1
    m_Rows.insert(newPos, row)
    
    fireTableRowsInserted(newPos, newPos)
    
    newPos
  }
  
  def getRow(idx: Int): Array[String] = m_Rows(idx)
}
