package com.alvator.arch

/** A log line as a value: returned by code that leaves the logging to its caller (see `slf4j.SLF4J.apply`). */
sealed trait LogMessage

object LogMessage {
  case object None extends LogMessage
  final case class Debug(msg: String) extends LogMessage
  final case class Info(msg: String) extends LogMessage
  final case class Warn(msg: String) extends LogMessage
  final case class Error(msg: String) extends LogMessage
  final case class ErrorEx(msg: String, ex: Throwable) extends LogMessage
  /** An error known by a code; only its message text is logged. */
  trait ErrorCode extends LogMessage {
    def msg: String
  }
  final case class LogMessageList(logs: Seq[LogMessage]) extends LogMessage
}
