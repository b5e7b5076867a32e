package com.alvator.arch

import com.alvator.arch.slf4j.SLF4JLogging
import nucleus.logging.LogName

/**
 * An SLF4J logger under a given name. The name is a plain string or a `LogName` (one constructor:
 * `LogName` erases to `String`, so two would clash).
 */
class NamedLogger(name: String | LogName) extends SLF4JLogging(NamedLogger.nameOf(name)) {
  def log: NamedLogger = this
}

object NamedLogger {
  private def nameOf(name: String | LogName): String = name match {
    case ln: LogName => ln.value
    case s: String   => s
  }
}
