/*
 * Converts log entries into Logback events and hands them straight to the matching logger's
 * appenders. Both single and drain resolve loggers from one shared LoggerContext and pass each
 * entry to writeOne. writeOne checks the level, renders the message as text or JSON, attaches any
 * throwable, and builds the MDC from a global map plus the entry's context.
 */
package nucleus.logging

import ch.qos.logback.classic.spi.{LoggingEvent, ThrowableProxy}
import ch.qos.logback.classic.{Level, Logger, LoggerContext}
import io.circe.Json
import nucleus.Exon._
import nucleus.{ExonToJson, NucleusContext, SystemContext, UserContext}
import org.slf4j.LoggerFactory

import scala.jdk.CollectionConverters._

/**
 * Sends log entries to Logback.
 */
object LogbackDrainer {

  /**
   * Throws when the object first loads if the SLF4J factory is not Logback's, so no entry can be
   * written unless Logback is bound.
   */
  private val loggerContext: LoggerContext = LoggerFactory.getILoggerFactory match {
    case lc: LoggerContext => lc
    case x                 => throw new RuntimeException("Logback LoggerContext not found. Got " + x)
  }

  def logLevel(entry: LogEntry): Level = entry.key.level match {
    case LogLevel.Trace => Level.TRACE
    case LogLevel.Debug => Level.DEBUG
    case LogLevel.Info  => Level.INFO
    case LogLevel.Warn  => Level.WARN
    case LogLevel.Error => Level.ERROR
  }

  def single(entry: LogEntry, globalMDC: Map[String, String] = Map.empty): Unit = {
    val classicLogger: Logger = loggerContext.getLogger(entry.key.loggerName)
    writeOne(classicLogger, entry, globalMDC)
  }

  def drain(logEntries: List[LogEntry], globalMDC: Map[String, String] = Map.empty): Unit = {
    // Each distinct logger name is looked up once, however many entries share it; an empty list
    // writes nothing.
    val distinctNames  = logEntries.map(_.key.loggerName).toSet
    val distinctLookup = distinctNames.map(s => s -> loggerContext.getLogger(s)).toMap
    logEntries.foreach { entry =>
      writeOne(distinctLookup(entry.key.loggerName), entry, globalMDC)
    }
  }

  def writeOne(classicLogger: Logger, entry: LogEntry, globalMDC: Map[String, String]): Unit = {
    val level = logLevel(entry)
    // Disabled levels skip building the event entirely.
    if (classicLogger.isEnabledFor(level)) {
      val loggingEvent = new LoggingEvent()
      loggingEvent.setLevel(level)
      loggingEvent.setMessage(exonToJson(entry.message))
      loggingEvent.setTimeStamp(entry.timestamp)
      loggingEvent.setLoggerName(entry.key.loggerName)
      entry.optEx.foreach { t =>
        loggingEvent.setThrowableProxy(new ThrowableProxy(t))
      }

      // Keys from the entry's context win over global keys with the same name, because the right
      // side of ++ overrides.
      val mdcMap = (globalMDC ++ contextToMDC(entry.context)).asJava
      loggingEvent.setMDCPropertyMap(mdcMap)
      classicLogger.callAppenders(loggingEvent)
    }
  }

  val Ok      = EObject(Map("status" -> EString("Ok")))
  val JsonOk = Json.obj("status" -> Json.fromString("Ok")).noSpaces

  def exonToJson(e: EValue): String = {
    e match {
      // Plain strings are logged trimmed and unquoted rather than as JSON.
      case EString(value) => value.trim
      // Matches any message equal to Ok by value and returns the precomputed compact JSON instead
      // of converting it again.
      case Ok          => JsonOk
      case _              => ExonToJson(e).noSpaces
    }
  }

  def contextToMDC(cxt: NucleusContext): Map[String, String] = {
    cxt match {
      // A user context with scope Some("admin") yields context "user-admin"; with None it yields
      // "user".
      case uc: UserContext   => Map("context" -> contextName(uc), "contextId" -> uc.name, "requestId" -> uc.requestId)
      case sc: SystemContext => Map("context" -> "system", "contextId" -> sc.name)
    }
  }

  def contextName(uc: UserContext): String = uc.scope match {
    case None        => "user"
    case Some(scope) => "user-" + scope
  }

}
