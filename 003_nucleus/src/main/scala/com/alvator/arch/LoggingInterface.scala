/*
 * Declares a plain, synchronous logging API: a level query, error and warn with an optional
 * Throwable, info, debug, and apply for a ready LogMessage value. Messages are by-name, so
 * building the text is deferred to the implementation, and sourcecode fills in the caller's line
 * and full name.
 */
package com.alvator.arch

import LoggingHelperOld.Level

/** The plain (not effect-wrapped) sibling of `LoggingInterfaceT`. */
trait LoggingInterface {
  def getLevel: Level

  def error(message: => AnyRef)(implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit

  def error(message: => AnyRef, t: Throwable)(implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit

  def warn(message: => AnyRef)(implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit

  def warn(message: => AnyRef, t: Throwable)(implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit

  def info(message: => AnyRef)(implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit

  def debug(message: => AnyRef)(implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit

  def apply(msg: LogMessage)(implicit line: sourcecode.Line, fullName: sourcecode.FullName): Unit
}
