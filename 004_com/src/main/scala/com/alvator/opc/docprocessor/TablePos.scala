/*
 * Tracks a cursor over a data table: the current record index, the current node in the group tree,
 * and a RecordScope refilled from the current record on every index change. Records advance within
 * a group, nextGroup moves to a sibling group, and pushGroup and popGroup step down and up the
 * tree while tracking depth.
 */
package com.alvator.opc.docprocessor

import com.alvator.data2._

//========================= TablePos ===========================
// Keep track of a position within a (possibly grouped) table
class TablePos(val name:String, val table: DataTable) {
  private var m_Index:Int = 0
  private var depth = 0
  private var group: GroupNode = table.getGroups
  private var m_Scope: RecordScope = new RecordScope(table.getSchema)

  // The scope is filled only when a record exists.
  if (table.getRecordCount > 0) setIndex(0)

  def headOption:Option[DataRecord] = if (table.getRecordCount > 0) Some(table.getRecord(0)) else None
  def getDepth() = depth
  def getScope(): RecordScope = m_Scope
  def getGroup(): GroupNode = group
  def isGrouped(): Boolean = group.hasChildren
  def getSchema():DataSchema = table.getSchema
  def getRecord(): DataRecord = table.getRecord(m_Index)
  /**
   * Bounded by the current group's stop, while hasMoreRecords is bounded by the last index of the
   * whole table.
   */
  def hasNextRecord():Boolean = m_Index < group.getStop
  def hasMoreRecords():Boolean = m_Index < table.getRecordCount() - 1
  def nextRecord():Unit = setIndex(m_Index + 1)

  def hasChildGroup():Boolean = group.hasChildren
  def hasNextGroup():Boolean = {
    val parent = group.getParent
    // A group without a parent has no siblings.
    if (parent == null) false else {
      val children = parent.getChildList
      val idx = children.indexOf(group)
      idx + 1  < children.size
    }
  }
  /**
   * Check hasNextGroup first; this moves to the next sibling and jumps the index to that group's
   * start.
   */
  def nextGroup(): Unit = {
    val parent = group.getParent
    val children = parent.getChildList
    val idx = children.indexOf(group)
    group = children.get(idx + 1)
    setIndex(group.getStart)
  }

  def pushGroup(): Unit = {
    depth += 1
    // Descends to the first child group and leaves the index unchanged.
    group = group.getChildIterator.next
  }

  def popGroup(): Unit = {
    depth -= 1
    group = group.getParent
  }

  override def toString(): String = s"TablePos name: $name idx: ${m_Index}"

  def setIndex(idx: Int): Unit = {
    m_Index = idx
    // Refreshing here keeps the scope in step with the current record.
    m_Scope.setData(table.getRecord(m_Index).getData)
  }
}
