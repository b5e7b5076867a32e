/*
 * Turns a log call into a LogEntry and hands it to a RequestLogger. Each level method reads the
 * current time and NucleusContext from ELX, builds the entry through entry, and lifts the logger's
 * Task into ELX with successT. The caller's full name and line come from the implicit sourcecode
 * values filled in at the call site. NopRequestLogger discards every entry.
 */
package nucleus

import nucleus.Exon.EString
import nucleus.logging.*
import sourcecode.{FullName, Line}

trait RequestLogger:
  def logT(entry: LogEntry): Task[Unit]

object RequestLogger:
  /**
   * The trace, info, warn and error variants differ only in the LogLevel they pass, so a change to
   * one usually belongs in all of them.
   */
  def traceT(logger: RequestLogger, msg: => String)
            (implicit logName: LogName, line: Line, fullName: FullName)
            : ELX[Unit] =
    for
      now <- ELX.now
      cxt <- ELX.context
      _   <- ELX.successT(logger.logT(entry(cxt, logName.value, LogLevel.Trace, now, fullName.value, line.value, msg)))
    yield ()
  end traceT

  def infoT(logger: RequestLogger, msg: => String)
           (implicit logName: LogName, line: Line, fullName: FullName)
           : ELX[Unit] =
    for
      now <- ELX.now
      cxt <- ELX.context
      _   <- ELX.successT(logger.logT(entry(cxt, logName.value, LogLevel.Info, now, fullName.value, line.value, msg)))
    yield ()
  end infoT

  def warnT(logger: RequestLogger, msg: => String)
           (implicit logName: LogName, line: Line, fullName: FullName)
           : ELX[Unit] =
    for
      now <- ELX.now
      cxt <- ELX.context
      _   <- ELX.successT(logger.logT(entry(cxt, logName.value, LogLevel.Warn, now, fullName.value, line.value, msg)))
    yield ()
  end warnT

  def errorT(logger: RequestLogger, msg: => String)
            (implicit logName: LogName, line: Line, fullName: FullName)
            : ELX[Unit] =
    for
      now <- ELX.now
      cxt <- ELX.context
      _   <- ELX.successT(logger.logT(entry(cxt, logName.value, LogLevel.Error, now, fullName.value, line.value, msg)))
    yield ()
  end errorT

  /**
   * Same as the errorT above, but attaches the throwable as Some(ex) in the entry's optional
   * exception slot.
   */
  def errorT(logger: RequestLogger, msg: => String, ex: Throwable)
            (implicit logName: LogName, line: Line, fullName: FullName)
            : ELX[Unit] =
    for
      now <- ELX.now
      cxt <- ELX.context
      _   <- ELX.successT(logger.logT(entry(cxt, logName.value, LogLevel.Error, now, fullName.value, line.value, msg, Some(ex))))
    yield ()
  end errorT

  def entry(context: NucleusContext,
            loggerName: String,
            logLevel: LogLevel,
            timestamp: Long,
            sourceName: String,
            sourceLine: Int,
            msg: => String,
            optEx: Option[Throwable] = None)
  : LogEntry =
    // The key pairs logger name with level: a warn call under logger name db yields LogKey("db",
    // LogLevel.Warn).
    val logKey = LogKey(loggerName, logLevel)
    LogEntry(timestamp, context, logKey, sourceName, sourceLine, EString(msg), optEx)
  end entry
end RequestLogger

object NopRequestLogger extends RequestLogger:
  /**
   * Returns Task.unit and ignores the entry.
   */
  def logT(entry: LogEntry): Task[Unit] = Task.unit
