/*
 * Holds one table position; the table name is taken from that position.
 */
package com.alvator.opc.docprocessor

//========================= StackFrame ===========================
final case class StackFrame(tablePos: TablePos) {
  def getTableName(): String = tablePos.name
  override def toString(): String = s"Table: ${tablePos}"
}
