/*
 * Defines log severities ranked by an integer value, from Trace at 0 up to Error at 4, plus their
 * uppercase display names.
 */
package nucleus.logging

/** Log Level type. */
enum LogLevel(val value: Int):
  case Trace extends LogLevel(0)
  case Debug extends LogLevel(1)
  case Info extends LogLevel(2)
  case Warn extends LogLevel(3)
  case Error extends LogLevel(4)

object LogLevel:
  /** Show implementation. */
  def show(level: LogLevel): String = level match
    case Trace => "TRACE"
    case Debug => "DEBUG"
    case Info  => "INFO"
    case Warn  => "WARN"
    case Error => "ERROR"
