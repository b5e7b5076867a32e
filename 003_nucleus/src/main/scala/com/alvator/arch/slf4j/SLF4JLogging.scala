/*
 * Sends application log calls to an SLF4J logger and tags each emitted line with the caller's
 * source name and line number, and sometimes an elapsed time, through the MDC. The level methods
 * check whether their level is enabled, then wrap the SLF4J call in withSourceInfo or
 * withElapsedTime. Those helpers put MDC keys before the call and remove them in a finally block,
 * so the keys are cleared even if logging throws. The timing helpers measure a block with the wall
 * clock and log how long it took, and apply dispatches a LogMessage value to the matching level
 * method. SLF4JLogging supplies the logger from a category name.
 */
package com.alvator.arch.slf4j

import com.alvator.arch.{LogMessage, LoggingHelperOld, LoggingInterface}
import org.slf4j.{Logger, LoggerFactory, MDC}

class SLF4JLogging(logCategory : String) extends SLF4J {
  override protected val logger = LoggerFactory.getLogger(logCategory)
}

/**
 * Key names placed in the MDC. The first four share the "log" prefix, so SourceName is
 * "logSourceName". All gathers all seven keys.
 */
object SLF4J {
  val Prefix = "log"
  val SourceName: String = Prefix + "SourceName"
  val SourceLine: String = Prefix + "SourceLine"
  val ElapsedTime: String = Prefix + "ElapsedTime"
  val User: String = Prefix + "User"
  val RequestId: String = "requestId"
  val Context: String = "context"
  val ContextId: String = "contextId"
  val All: Set[String] = Set(SourceName, SourceLine, ElapsedTime, User, RequestId, Context, ContextId)
}

trait SLF4J extends LoggingInterface {
  import SLF4J._

  protected def logger: Logger

  /**
   * Checks from Debug downward and returns the most verbose level that is enabled. A logger with
   * only error enabled, or with nothing enabled, reports Error.
   */
  def getLevel: LoggingHelperOld.Level = {
    if      (logger.isDebugEnabled) LoggingHelperOld.Debug
    else if (logger.isInfoEnabled)  LoggingHelperOld.Info
    else if (logger.isWarnEnabled)  LoggingHelperOld.Warn
    else                            LoggingHelperOld.Error
  }

  /**
   * Runs fn with the source keys set. The finally block also removes User, which is not set here,
   * so a User value put by surrounding code is cleared after the log line. ElapsedTime is left
   * untouched.
   */
  protected def withSourceInfo(fn: => Unit)(implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit = {
    MDC.put(SourceName, fullName.value)
    MDC.put(SourceLine, line.value.toString)
    try { fn }
    finally {
      MDC.remove(User)
      MDC.remove(SourceName)
      MDC.remove(SourceLine)
    }
  }

  /**
   * Like withSourceInfo, but also sets ElapsedTime and removes all four keys afterwards.
   */
  protected def withElapsedTime(elapsedTime: Long, fn: => Unit)
    (implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit = {
    MDC.put(SourceName, fullName.value)
    MDC.put(SourceLine, line.value.toString)
    MDC.put(ElapsedTime, elapsedTime.toString)
    try { fn }
    finally {
      MDC.remove(User)
      MDC.remove(SourceName)
      MDC.remove(SourceLine)
      MDC.remove(ElapsedTime)
    }
  }

  /**
   * message is by-name, so it is evaluated only when error is enabled. String.valueOf turns a null
   * result into "null".
   */
  def error(message: => AnyRef)
    (implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit = {
    if (logger.isErrorEnabled) {
      withSourceInfo(logger.error(String.valueOf(message)))
    }
  }

  def error(message: => AnyRef, t: Throwable)(implicit line: sourcecode.Line, fullName: sourcecode.FullName) = {
    if (logger.isErrorEnabled) {
      withSourceInfo(logger.error(String.valueOf(message), t))
    }
  }

  def warn(message: => AnyRef)(implicit line: sourcecode.Line, fullName: sourcecode.FullName) = {
    if (logger.isWarnEnabled()) {
      withSourceInfo(logger.warn(String.valueOf(message)))
    }
  }

  def warn(message: => AnyRef, t: Throwable)(implicit line: sourcecode.Line, fullName: sourcecode.FullName) = {
    if (logger.isWarnEnabled()) {
      withSourceInfo(logger.warn(String.valueOf(message), t))
    }
  }

  def info(message: => AnyRef)(implicit line: sourcecode.Line, fullName: sourcecode.FullName) = {
    if (logger.isInfoEnabled) {
      withSourceInfo(logger.info(String.valueOf(message)))
    }
  }

  def debug(message: => AnyRef)(implicit line: sourcecode.Line, fullName: sourcecode.FullName) = {
    if (logger.isDebugEnabled) {
      withSourceInfo(logger.debug(String.valueOf(message)))
    }
  }

  /**
   * Runs fn whatever the level and warns only when it took strictly longer than ms. With ms=500, a
   * 500 ms run logs nothing and a 501 ms run logs. If fn throws, nothing is logged and the
   * exception propagates.
   */
  def warnIfElapsed[T](ms: Long, name: => String)
    (fn: => T)(implicit line: sourcecode.Line, fullName: sourcecode.FullName) : T = {
    val start = System.currentTimeMillis()
    val t: T = fn
    val elapsed = System.currentTimeMillis() - start
    if (elapsed > ms) {withElapsedTime(elapsed, logger.warn(s"$name elapsed time: $elapsed ms"))}
    t
  }

    // When info is disabled, fn runs untimed. Otherwise this logs a start line with the caller
    // position in the text, then the duration with ElapsedTime in the MDC.
    def infoElapsedTime[T](name: => String)(fn: => T)(implicit line: sourcecode.Line, fullName: sourcecode.FullName) : T = {
    if (logger.isInfoEnabled) {
      withSourceInfo(logger.info(s"$name starting (${fullName.value}:${line.value})"))
      val start = System.currentTimeMillis()
      val t: T = fn
      val stop = System.currentTimeMillis()
      val elapsedTime = stop - start
      withElapsedTime(elapsedTime, logger.info(s"$name elapsed time ${elapsedTime}ms"))
      t
    } else { fn }
  }

  /**
   * Same flow as infoElapsedTime, at debug level.
   */
  def debugElapsedTime[T](name: => String)(fn: => T)(implicit line: sourcecode.Line, fullName: sourcecode.FullName) : T = {
    if (logger.isDebugEnabled) {
      withSourceInfo(logger.debug(s"$name starting (${fullName.value}:${line.value})"))
      val start = System.currentTimeMillis()
      val t: T = fn
      val stop = System.currentTimeMillis()
      val elapsedTime = stop - start
      withElapsedTime(elapsedTime, logger.debug(s"$name elapsed time ${elapsedTime}ms"))
      t
    } else { fn }
  }
  /**
   * Logs msg and then returns t unchanged, so a log call can sit inside an expression.
   */
  def logAndReturn[T](t: T)(msg: LogMessage)(implicit line: sourcecode.Line, fullName: sourcecode.FullName) : T = {
    withSourceInfo(apply(msg))
    t
  }

  /**
   * None logs nothing, ErrorCode logs only its msg, and LogMessageList recurses into each element
   * in order, so nested lists flatten. Each call reuses the caller's implicit position.
   */
  def apply(msg: LogMessage)(implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit = {
    msg match {
      case LogMessage.None                 =>
      case LogMessage.Debug(msg)           => debug(msg)
      case LogMessage.Info(msg)            => info(msg)
      case LogMessage.Warn(msg)            => warn(msg)
      case LogMessage.Error(msg)           => error(msg)
      case LogMessage.ErrorEx(s, e)        => error(s, e)
      case ec: LogMessage.ErrorCode        => error(ec.msg)
      case LogMessage.LogMessageList(logs) =>  logs.foreach(msg => apply(msg))
    }
  }
}
