/*
 * Effect-based logging interface for cats-effect. Each method returns an IO, so a message is
 * logged only when that IO runs, not when the method is called. The sourcecode implicits hold the
 * caller's line and full name, and callers get them without passing anything.
 */
package com.alvator.arch

import cats.effect.IO
import LoggingHelperOld._

trait LoggingInterfaceT {
  /**
   * Returns one of the Debug, Info, Warn or Error objects from LoggingHelperOld.
   */
  def getLevel: Level

  def errorT(msg: => AnyRef)
            (implicit line: sourcecode.Line, name: sourcecode.FullName): IO[Unit]

  def errorT(msg: => AnyRef, t: Throwable)
            (implicit line: sourcecode.Line, name: sourcecode.FullName): IO[Unit]

  def warnT(msg: => AnyRef)
           (implicit line: sourcecode.Line, name: sourcecode.FullName): IO[Unit]

  def warnT(msg: => AnyRef, t: Throwable)
           (implicit line: sourcecode.Line, name: sourcecode.FullName): IO[Unit]

  def infoT(msg: => AnyRef)
           (implicit line: sourcecode.Line, name: sourcecode.FullName): IO[Unit]

  def infoT(msg: => AnyRef, t: Throwable)
           (implicit line: sourcecode.Line, name: sourcecode.FullName): IO[Unit]

  def debugT(msg: => AnyRef)
            (implicit line: sourcecode.Line, name: sourcecode.FullName): IO[Unit]

  def debugT(msg: => AnyRef, t: Throwable)
            (implicit line: sourcecode.Line, name: sourcecode.FullName): IO[Unit]

  /**
   * The result is an IO yielding `body`'s value of type T, so it can wrap an existing IO step
   * without changing its type.
   */
  def infoElapsedTimeT[T](msg: => String)(body: => IO[T])
                         (implicit line: sourcecode.Line, name: sourcecode.FullName): IO[T]

  def debugElapsedTimeT[T](msg: => String)(body: => IO[T])
                          (implicit line: sourcecode.Line, name: sourcecode.FullName): IO[T]
}
