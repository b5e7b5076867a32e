/*
 * Bundles a request's clock, context, config, logger and minute minder behind one interface, and
 * turns leveled log calls into effects. Each level method reads the time with ELX.now, builds a
 * LogEntry from the caller's source position and the ambient ELX context, then runs logT inside
 * the ELX chain. The companion's Keep predicates are level thresholds of the shape withKeep takes.
 */
package nucleus

import nucleus.logging.{LogEntry, LogKey, LogLevel, LogName}
import sourcecode.{FullName, Line}

object RequestContext {
  /**
   * KeepAll accepts every key. Each other predicate keeps a key only when its level value is at
   * least the named level's value, so KeepWarn admits Warn and any level numbered above it.
   */
  val KeepAll: LogKey => Boolean = (_: LogKey) => true
  val KeepDebug: LogKey => Boolean = (key: LogKey) => key.level.value >= LogLevel.Debug.value
  val KeepInfo: LogKey => Boolean = (key: LogKey) => key.level.value >= LogLevel.Info.value
  val KeepWarn: LogKey => Boolean = (key: LogKey) => key.level.value >= LogLevel.Warn.value
  val KeepError: LogKey => Boolean = (key: LogKey) => key.level.value >= LogLevel.Error.value
}

trait RequestContext {
  def clock: Clock
  def context: NucleusContext
  def config: Config
  def logger: RequestLogger
  def minuteMinder: MinuteMinder

  def logT(entry: LogEntry): Task[Unit]

  def withClock(c: Clock): RequestContext
  def withContext(c: NucleusContext): RequestContext
  def withConfig(c: Config): RequestContext
  def withMinuteMinder(m: MinuteMinder): RequestContext
  def withKeep(fn: LogKey => Boolean): RequestContext
  def withLogger(r: RequestLogger): RequestContext

  /**
   * The by-name msg reaches entry unevaluated, so the string is built only when the entry itself
   * is created.
   */
  def trace(msg: => String)
           (implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    for {
      ts <- ELX.now
      entry <- entry(logName.value, LogLevel.Trace, ts, fullName.value, line.value, msg)
      _ <- ELX.successT(logT(entry))
    } yield ()
  def debug(msg: => String)
           (implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    for {
      ts <- ELX.now
      entry <- entry(logName.value, LogLevel.Debug, ts, fullName.value, line.value, msg)
      _ <- ELX.successT(logT(entry))
    } yield ()
  def info(msg: => String)
          (implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    for {
      ts <- ELX.now
      entry <- entry(logName.value, LogLevel.Info, ts, fullName.value, line.value, msg)
      _ <- ELX.successT(logT(entry))
    } yield ()
  def warn(msg: => String)
          (implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    for {
      ts <- ELX.now
      entry <- entry(logName.value, LogLevel.Warn, ts, fullName.value, line.value, msg)
      _ <- ELX.successT(logT(entry))
    } yield ()
  def error(msg: => String)
           (implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    for {
      ts <- ELX.now
      entry <- entry(logName.value, LogLevel.Error, ts, fullName.value, line.value, msg)
      _ <- ELX.successT(logT(entry))
    } yield ()
  /**
   * Works like error, but also attaches ex to the entry as its optional throwable.
   */
  def errorEx(msg: => String, ex: Throwable)
             (implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    for {
      ts <- ELX.now
      entry <- entry(logName.value, LogLevel.Error, ts, fullName.value, line.value, msg, Some(ex))
      _ <- ELX.successT(logT(entry))
    } yield ()

  /**
   * Pairs logger name and level into the LogKey that the Keep filters test, and reads the ELX
   * context so the entry carries it. optEx stays None except when called from errorEx.
   */
  private def entry(loggerName: String,
                    logLevel: LogLevel,
                    timestamp: Long,
                    sourceName: String,
                    sourceLine: Int,
                    msg: => String,
                    optEx: Option[Throwable] = None): ELX[LogEntry] = {
    val logKey = LogKey(loggerName, logLevel)
    ELX.context.map { cxt =>
      LogEntry(timestamp, cxt, logKey, sourceName, sourceLine, Exon.EString(msg), optEx)
    }
  }
}
