/*
 * Gathers application-wide helpers: error reporting sent to the registered IErrorHandler,
 * localized error text built from the i18n.base bundle, and directory lookups driven by system
 * properties. Each directory getter creates its directory before returning it. The config, ext and
 * db getters fall back to a subfolder of the home directory when their property is unset.
 */
package com.alvator.arch

import java.awt.GraphicsEnvironment
import java.io.*
import java.util
import java.util.ResourceBundle

import scala.jdk.CollectionConverters.*

import nucleus.Elixir

object ElixirJ {

  // System properties
  //
  val ELIXIR_HOME = "elixir.home"
  val ELIXIR_CONFIG = "elixir.config"
  val ELIXIR_EXT = "elixir.ext"
  val ELIXIR_DB = "elixir.db"
  val ELIXIR_SAFE_MODE = "elixir.safe.mode"

  def getAll[T](cls: Class[T]): util.List[T] = Elixir.getAll(cls).asJava

  def error(msg: String): Unit = {
    val f = Elixir.get(classOf[IErrorHandler])
    f.error(msg)
  }

  def userError(msg: String): Unit = {
    val f = Elixir.get(classOf[IErrorHandler])
    f.userError(msg)
  }

  def warn(msg: String): Unit = {
    val f = Elixir.get(classOf[IErrorHandler])
    f.warn(msg)
  }

  def error(msg: String, t: Throwable): Unit = {
    val f = Elixir.get(classOf[IErrorHandler])
    f.error(getErrorMsg(msg, t), t)
  }

  /**
   * A null exception message becomes Error.Unknown, and it is dropped when the user message
   * already contains it, so it is never shown twice. With a cause, the cause's message is
   * appended: through Error.Details when the detail was dropped, otherwise through
   * Error.DetailsWithCause.
   */
  def getErrorMsg(userMsg: String, ex: Throwable): String = {
    val rb = ResourceBundle getBundle "i18n.base"
    val unknownError = rb getString "Error.Unknown"
    var detailedMsg = ex.getLocalizedMessage

    if (detailedMsg == null) detailedMsg = unknownError
    if (userMsg.indexOf(detailedMsg) >= 0) detailedMsg = ""

    if (ex.getCause == null) {
      if (detailedMsg eq "") userMsg else getString(rb, "Error.Details", userMsg, detailedMsg)
    } else {
      val cause = ex.getCause.getLocalizedMessage

      if (detailedMsg eq "")
        getString(rb, "Error.Details", userMsg, cause)
      else
        getString(rb, "Error.DetailsWithCause", userMsg, detailedMsg, cause)
    }
  }

  def getString(rb: ResourceBundle, key: String, args: Any*): String = {
    val pattern = rb getString key
    if (pattern == null || pattern.trim.isEmpty) pattern
    else {
      // Apostrophes are doubled so that MessageFormat prints them literally rather than reading
      // them as quotes; blank patterns are returned without formatting.
      val message = new java.text.MessageFormat(pattern.replace("'", "''"))
      message format args.toArray
    }
  }

  /**
   * Any value of the property, even an empty one, turns safe mode on.
   */
  def isSafeMode: Boolean = System.getProperty(ELIXIR_SAFE_MODE) != null

  def getHomeDir: File = {
    val home = System getProperty ELIXIR_HOME
    val ret = new File(home)
    ret.mkdirs()
    ret
  }

  def getConfigDir: File = {
    val config = System getProperty ELIXIR_CONFIG
    val ret = if (config != null) new File(config) else new File(getHomeDir, "config")
    ret.mkdirs()
    ret
  }

  def getExtDir: File = {
    val ext = System getProperty ELIXIR_EXT
    val ret = if (ext != null) new File(ext) else new File(getHomeDir, "ext")
    ret.mkdirs()
    ret
  }

  def getHelpDir: File = {
    val home = getHomeDir
    val ret = new File(home, "help")
    ret.mkdirs()
    ret
  }

  def getDbDir: File = {
    val db = System getProperty ELIXIR_DB
    // Unlike the config and ext getters, a blank property value also falls back to home/db.
    val ret = if (db == null || db.trim.length <= 0) new File(getHomeDir, "db") else new File(db)
    ret.mkdirs()
    ret
  }

  @throws[IOException]
  def getConfigStream(name: String): InputStream = {
    val f = new File(getConfigDir, name)
    if (f.exists()) {
      new FileInputStream(f)
    }else{
      val cl = Thread.currentThread().getContextClassLoader
      cl.getResourceAsStream("config/" + name)
    }
  }

  def toImmutableMap[K, V](in: util.Map[K, V]) : Map[K, V] = in.asScala.toMap

  def isHeadless : Boolean  = GraphicsEnvironment.isHeadless

  def throwTerminate(code : Int, msg : String): Unit = throw TerminateException(code, msg)

}
