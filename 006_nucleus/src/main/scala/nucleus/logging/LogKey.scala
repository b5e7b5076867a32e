/*
 * Pairs a logger name with a level; case-class equality compares both fields together.
 */
package nucleus.logging

final case class LogKey(loggerName: String, level: LogLevel)
