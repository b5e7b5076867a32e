/*
 * Wraps an SLF4J logger for one named category in cats-effect IO actions, so each log call becomes
 * a value that writes only when the IO runs. Each level method checks its level as the IO is
 * built, yields IO.unit when that level is off, and otherwise logs the text of the message, plus
 * any throwable, inside withSourceInfo. The caller's line and full name arrive implicitly through
 * sourcecode. The elapsed-time methods wrap another IO: they log a start line, time it in
 * milliseconds and log the duration through withElapsedTime.
 */
package com.alvator.arch.slf4j

import cats.effect.IO
import org.slf4j.LoggerFactory
import sourcecode.{FullName, Line}

import com.alvator.arch.LoggingInterfaceT

class SLF4JT(logCategory: String) extends SLF4J with LoggingInterfaceT {

  /**
   * Looked up once per instance by category; every method reads its enabled flags.
   */
  val logger = LoggerFactory.getLogger(logCategory)

  // ERROR level logging

  def errorT(message: => AnyRef)(
      implicit line: Line,
      fullName: FullName): IO[Unit] =
    // The level is checked when the IO is built, not when it runs; when off, the by-name message
    // is never evaluated.
    if (logger.isErrorEnabled())
      // String.valueOf turns a null message into "null" instead of throwing.
      IO(withSourceInfo(logger.error(String.valueOf(message))))
    else
      IO.unit

  def errorT(message: => AnyRef, t: Throwable)(
      implicit line: Line,
      fullName: FullName): IO[Unit] =
    if (logger.isErrorEnabled())
      IO(withSourceInfo(logger.error(String.valueOf(message), t)))
    else
      IO.unit

  // WARN level logging

  def warnT(message: => AnyRef)(
      implicit line: Line,
      fullName: FullName): IO[Unit] =
    if (logger.isWarnEnabled())
      IO(withSourceInfo(logger.warn(String.valueOf(message))))
    else
      IO.unit

  def warnT(message: => AnyRef, t: Throwable)(
      implicit line: Line,
      fullName: FullName): IO[Unit] =
    if (logger.isWarnEnabled())
      IO(withSourceInfo(logger.warn(String.valueOf(message), t)))
    else
      IO.unit

  // INFO level logging

  def infoT(message: => AnyRef)(implicit line: Line,
                                fullName: FullName): IO[Unit] =
    if (logger.isInfoEnabled())
      IO(withSourceInfo(logger.info(String.valueOf(message))))
    else
      IO.unit

  def infoT(message: => AnyRef, t: Throwable)(
      implicit line: Line,
      fullName: FullName): IO[Unit] =
    if (logger.isInfoEnabled())
      IO(withSourceInfo(logger.info(String.valueOf(message), t)))
    else
      IO.unit

  // DEBUG level logging

  def debugT(message: => AnyRef)(implicit line: Line,
                                 fullName: FullName): IO[Unit] =
    if (logger.isDebugEnabled())
      IO(withSourceInfo(logger.debug(String.valueOf(message))))
    else
      IO.unit

  def debugT(message: => AnyRef, t: Throwable)(
      implicit line: Line,
      fullName: FullName): IO[Unit] =
    if (logger.isDebugEnabled())
      IO(withSourceInfo(logger.debug(String.valueOf(message), t)))
    else
      IO.unit

  // INFO level elapsed time logging

  def infoElapsedTimeT[T](name: => String)(fn: => IO[T])(
      implicit line: Line,
      fullName: FullName): IO[T] =
    // With INFO off, fn is returned as is, so nothing is timed or logged.
    if (logger.isInfoEnabled())
      for {
        _          <- infoT(s"$name starting (${fullName.value}:${line.value})")
        start      <- IO(System.currentTimeMillis())
        // If fn fails, the error propagates and no elapsed-time line is written.
        result     <- fn
        // Example: start 1000 and end 1250 give 250, logged as "name elapsed time 250ms".
        elapsedTime <- IO(System.currentTimeMillis() - start)
        _          <- IO(withElapsedTime(elapsedTime, info(s"$name elapsed time ${elapsedTime}ms")))
      } yield result
    else
      fn

  // DEBUG level elapsed time logging

  def debugElapsedTimeT[T](name: => String)(fn: => IO[T])(
      implicit line: Line,
      fullName: FullName): IO[T] =
    // Same flow as the INFO variant, gated and logged at DEBUG.
    if (logger.isDebugEnabled())
      for {
        _          <- debugT(s"$name starting (${fullName.value}:${line.value})")
        start      <- IO(System.currentTimeMillis())
        result     <- fn
        elapsedTime <- IO(System.currentTimeMillis() - start)
        _          <- IO(withElapsedTime(elapsedTime, debug(s"$name elapsed time ${elapsedTime}ms")))
      } yield result
    else
      fn
}
