/*
 * Wraps an SLF4J Logger in plain methods so Java code can log without Scala helpers. Each call
 * forwards to the SLF4J method of the same level.
 */
package com.alvator.arch

import org.slf4j.{Logger, LoggerFactory}

/** The logger as seen from Java: `ElxLoggerJ.getLogger(X.class)`, then `debug/info/warn/error`. */
class ElxLoggerJ(name: String) {
  private val logger: Logger = LoggerFactory.getLogger(name)

  def debug(msg: String): Unit               = logger.debug(msg)
  def info(msg: String): Unit                = logger.info(msg)
  def warn(msg: String): Unit                = logger.warn(msg)
  def warn(msg: String, t: Throwable): Unit  = logger.warn(msg, t)
  def error(msg: String): Unit               = logger.error(msg)
  def error(msg: String, t: Throwable): Unit = logger.error(msg, t)
}

object ElxLoggerJ {
  /**
   * The class variant names the logger with LoggingHelperOld.logName, while the String variant
   * uses the name exactly as given.
   */
  def getLogger(cls: Class[?]): ElxLoggerJ = new ElxLoggerJ(LoggingHelperOld.logName(cls))
  def getLogger(name: String): ElxLoggerJ  = new ElxLoggerJ(name)
}
