/*
 * Tracks nested table iteration while a document renders. elxTable registers a named table, opens
 * a frame for it and pushes that record's script scope, and elxEnd goes back to the enclosing
 * frame and pops the scope. Ending the outermost frame only sets m_Ended, so its values stay
 * readable until the next elxTable clears it. getValue reads fields from a matching frame's
 * current record. A separate stack holds BTInfo entries for backtracking.
 */
package com.alvator.opc.docprocessor

import org.mozilla.javascript.Scriptable

import com.alvator.arch._
import com.alvator.data2._
import com.alvator.js.JavaScriptEngine

class DocRenderContext() {
  /**
   * The engine is fetched and reset on first access, so nothing touches it until a script method
   * or elxTable runs.
   */
  lazy val m_JSEngine = {
    val jse = JavaScriptEngine.getInstance()
    jse.reset()
    jse
  }

  private val m_StackFrames = collection.mutable.Stack[StackFrame]()
  private var m_CurrentStackFrame: Option[StackFrame] = None

  private val m_LocalStack = collection.mutable.Stack[BTInfo]()
  private val m_TableLookup = new collection.mutable.HashMap[String, DataTable]()

  /**
   * Set when elxEnd closes the outermost frame; that frame and its scope remain active until the
   * next elxTable.
   */
  private var m_Ended = false

  private val m_Log = ElxLoggerJ.getLogger("com.alvator.opc.DocProcessor")

  /**
   * Declare a java bean in the java script scope.
   */
  def declareBean(name:String, value:AnyRef):Unit = m_JSEngine.declareBean(name, value)

  /**
   * Push a new java script scope.
   */
  def pushScope(s:Scriptable):Unit = m_JSEngine.pushScope(s)

  /**
   * Evaluate the java script expression in the current scope.
   */
  def evaluate(name:String, js:String):AnyRef = m_JSEngine.evaluate(name, js)

  /**
   * Pop the current java script scope.
   */
  def popScope():Unit = m_JSEngine.popScope()

  def dispose():Unit = JavaScriptEngine.disposeInstance()

  def hasTable():Boolean = m_CurrentStackFrame.isDefined

  def getTablePos():Option[TablePos] = m_CurrentStackFrame.map(_.tablePos)

  def pushBacktrack(info:BTInfo):Unit = getBacktrack().push(info)
  def popBacktrack():BTInfo = getBacktrack().pop()
  def isBacktrackEmpty():Boolean = getBacktrack().isEmpty

  def peekBacktrack():Option[Backtrack] = getBacktrack().headOption.map(_.bt)
  def peekBacktrackInfo():Option[String] = getBacktrack().headOption.map(_.info)

  def addTable(name:String, table:DataTable):Unit = m_TableLookup.put(name, table)

  def elxTable(name:String, table:DataTable):Unit = {
    addTable(name, table)

    // Example: elxTable("A") then elxEnd() sets the flag. A later elxTable("B") drops A and pops
    // A's scope, so B becomes the outermost frame instead of nesting inside A.
    if (m_Ended) {
      m_Ended = false
      m_CurrentStackFrame = None
      popScope()
    }
    val frame = StackFrame(TablePos(name, table))
    // The replaced frame is saved so elxEnd can restore it.
    m_CurrentStackFrame.foreach(sf => m_StackFrames.push(sf))
    m_CurrentStackFrame = Some(frame)
    pushScope(frame.tablePos.getScope())
  }

  def getTable(name:String):Option[DataTable] = m_TableLookup.get(name)

  def getCurrentTableName():Option[String] = m_CurrentStackFrame.map(_.getTableName())

  // %d  decimal integer
  // %s  char string
  // %f  float
  def getValue(format:String, table:String, field:String):String = {
    // The current or an enclosing frame supplies its current record; otherwise the first record of
    // the registered table is used.
    val optRec = getStackFrame(table) match {
      case Some(sf) => Some(sf.tablePos.getRecord())
      case _ => getTable(table).flatMap(headOption)
    }
    optRec match {
      case Some(rec) =>
        val schema = rec.getSchema
        val fieldIdx = schema.getColumnIndex(field)
        if (fieldIdx >= 0) {
          val dt = schema.getColumnType(fieldIdx)
          val value = rec.getData(fieldIdx)
          // "%s" formats through the schema by column type. Any other format passes the raw value
          // to String.format, which throws if the format and the value's type do not match.
          if ("%s" == format) schema.format(dt, value)
          else String.format(format, value)
        } else {
          m_Log.warn("No substitution field for " + table + ":" + field); ""
        }
      case None => m_Log.warn("No substitution value for " + table + ":" + field); ""
    }
  }

  def headOption(table:DataTable):Option[DataRecord] =
    if (table.getRecordCount > 0) Some(table.getRecord(0)) else None

  def getStackFrame(table:String):Option[StackFrame] =
    // The current frame wins. After it, the stack is searched from the most recently pushed frame,
    // so the innermost matching frame is used when a name repeats.
    m_CurrentStackFrame.filter(_.getTableName() == table).orElse((m_StackFrames).find(_.getTableName() == table))

  def elxEnd():Unit = {
    // With no enclosing frame left, the current frame and its scope are kept rather than popped.
    if (m_StackFrames.nonEmpty) {
      m_CurrentStackFrame = Some(m_StackFrames.pop())
      popScope()
    } else m_Ended = true
  }

  def error(msg:String):Unit = m_Log.error(msg)
  def error(msg:String, t:Throwable):Unit = m_Log.error(msg, t)
  def info(msg:String):Unit = m_Log.info(msg)
  def warn(msg:String):Unit = m_Log.warn(msg)
  def debug(msg:String):Unit = m_Log.debug(msg)

  private def getBacktrack():collection.mutable.Stack[BTInfo] = m_LocalStack

  override def toString():String = {
    m_StackFrames.map("Stack {" + _ + "}").mkString("\n")
  }
}
