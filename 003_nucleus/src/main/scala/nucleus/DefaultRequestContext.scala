/*
 * Request-scoped context that filters log calls by key, stamps kept ones with the clock's time and
 * the caller's source location, and hands them to the logger. The with* methods swap single
 * dependencies by copying, so chains build new contexts.
 */
package nucleus

import nucleus.logging._
import sourcecode.{FullName, Line}

/**
 * Defaults are evaluated at each construction, so an omitted clock or config is fetched from
 * Elixir then.
 */
final case class DefaultRequestContext(context: NucleusContext,
                                       clock: Clock = Elixir.get[Clock],
                                       config: Config = Elixir.get[Config],
                                       keep: LogKey => Boolean = RequestContext.KeepInfo,
                                       minuteMinder: MinuteMinder = NullMinuteMinder,
                                       logger: RequestLogger = DefaultRequestLogger) extends RequestContext {
  def logT(level: LogLevel,
                    loggerName: String,
                    message: => Exon.EValue,
                    optEx: Option[Throwable] = None)
                   (implicit line: Line, fullName: FullName): Task[Unit] = {
    val key = LogKey(loggerName, level)
    // A rejected key returns Task.unit without touching the clock or evaluating the by-name
    // message.
    if (keep(key)) {
      clock.nowT.flatMap(now => logger.logT(LogEntry(now, context, key, fullName.value, line.value, message, optEx)))
    } else {
      Task.unit
    }
  }

  /**
   * Prebuilt entries skip the keep filter.
   */
  override def logT(entry: LogEntry): Task[Unit] = logger.logT(entry)

  // Convenience methods for exchanging injected dependencies allowing for chaining syntax
  override def withClock(c: Clock): RequestContext = copy(clock = c)
  override def withContext(c: NucleusContext): RequestContext = copy(context = c)
  override def withConfig(c: Config): RequestContext = copy(config = c)
  override def withMinuteMinder(m: MinuteMinder): RequestContext = copy(minuteMinder = m)
  override def withLogger(r: RequestLogger): RequestContext = copy(logger = r)
  override def withKeep(fn: LogKey => Boolean): RequestContext = copy(keep = fn)
}
