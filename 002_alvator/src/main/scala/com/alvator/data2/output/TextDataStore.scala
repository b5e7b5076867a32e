package com.alvator.data2.output

import java.io.Writer

import com.alvator.data2._

/**
 * Writes text from templates: one at the start, one per group start and end, one per record and
 * one at the end. A template names the values it shows as ${column}; in the group templates
 * ${group} is the group's name, and the context parameters may be named too.
 */
class TextDataStore extends AbstractDataStore {
  private var tStartData = ""
  private var tStartGroup = ""
  private var tProcessRecord = ""
  private var tEndGroup = ""
  private var tEndData = ""
  private var writer: Writer = _
  private var schema: DataSchema = _

  def setFilename(u: String): Unit = setURL(u)
  def setStartData(s: String): Unit = tStartData = Option(s).getOrElse("")
  def setStartGroup(s: String): Unit = tStartGroup = Option(s).getOrElse("")
  def setProcessRecord(s: String): Unit = tProcessRecord = Option(s).getOrElse("")
  def setEndGroup(s: String): Unit = tEndGroup = Option(s).getOrElse("")
  def setEndData(s: String): Unit = tEndData = Option(s).getOrElse("")

  private def write(template: String, values: java.util.Map[String, String]): Unit = if (template.nonEmpty) {
    val map = new ArgumentMap.CallbackMap()
    map.putAll(context.getParameters)
    map.putAll(values)
    try writer.write(ArgumentMap.substitute(template, map))
    catch { case ex: java.io.IOException => fail("Can't write text", ex) }
  }

  private def none = new java.util.HashMap[String, String]()

  def startData(src: IDataSource): Unit = {
    schema = src.getSchema
    try writer = openWriter() catch { case ex: DataException => fail("Can't write text", ex) }
    write(tStartData, none)
  }

  override def startGroup(group: DataGroup): Unit = {
    val m = none; m.put("group", group.getName); write(tStartGroup, m)
  }

  override def endGroup(group: DataGroup): Unit = {
    val m = none; m.put("group", group.getName); write(tEndGroup, m)
  }

  def processRecord(rec: DataRecord): Boolean = {
    val s = Option(schema).getOrElse(rec.getSchema)
    val m = none
    for (i <- 0 until s.getColumnCount) m.put(s.getColumnName(i), format(s, i, rec.getData(i)))
    write(tProcessRecord, m)
    true
  }

  def endData(src: IDataSource): Unit = {
    write(tEndData, none)
    try writer.close() catch { case ex: java.io.IOException => fail("Can't write text", ex) }
  }
}
