package com.alvator.data2.output

import java.io.{OutputStream, OutputStreamWriter, Writer}
import java.nio.charset.StandardCharsets

import com.alvator.data2._

/**
 * Base of the data stores: the name and push context, the output location (URL) with its
 * parameters put in, and default group handling (groups are not stored).
 */
abstract class AbstractDataStore extends IDataStore {
  protected var name = ""
  protected var context: PushContext = new DefaultPushContext
  protected var url = ""
  protected var append = false

  def setContext(ctx: PushContext): Unit = context = ctx
  def getContext: PushContext = context
  def setName(n: String): Unit = name = n
  def getName: String = name
  def setURL(u: String): Unit = url = Option(u).getOrElse("")
  def getURL: String = url
  def setAppend(b: Boolean): Unit = append = b
  def isAppend: Boolean = append

  /** The output at the URL, parameters put in. */
  @throws[DataException]
  protected def openStream(): OutputStream =
    DefaultFileOutput.open(com.alvator.data2.datasource.BaseDataSource.substitute(url, context), append)

  @throws[DataException]
  protected def openWriter(): Writer = new OutputStreamWriter(openStream(), StandardCharsets.UTF_8)

  def startGroup(group: DataGroup): Unit = ()

  def endGroup(group: DataGroup): Unit = ()

  def getAdapter[T](cls: Class[T]): T = if (cls.isInstance(this)) cls.cast(this) else null.asInstanceOf[T]

  /** A failure while storing, passed out of the listener methods (which can't throw DataException). */
  protected def fail(msg: String, ex: Throwable): Nothing = throw new DataStoreException(msg + ": " + ex.getMessage, ex)

  protected def format(schema: DataSchema, i: Int, v: AnyRef): String = schema.format(schema.getColumnType(i), v)
}

/** A data store failed; it carries the cause. */
class DataStoreException(msg: String, cause: Throwable) extends RuntimeException(msg, cause)
