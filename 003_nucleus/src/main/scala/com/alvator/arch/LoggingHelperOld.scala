/*
 * Logging support built from four level markers, a logger-name function, a stack summary and a
 * unique-id source. The trait creates its logger lazily on first use and names it from the runtime
 * class through logName, so an object and its companion class share one name.
 */
package com.alvator.arch

import java.util.concurrent.atomic.AtomicLong

object LoggingHelperOld {
  sealed trait Level
  object Debug extends Level
  object Info extends Level
  object Warn extends Level
  object Error extends Level

  def logName(cls: Class[_]): String = {
    val name = cls.getName
    // Scala objects compile to classes whose names end in "$", so "com.x.Foo$" becomes
    // "com.x.Foo".
    if (name.endsWith("$"))
      name.substring(0, name.length - 1)
    else
      name
  }

  // Summarises the current stack as "File:line,line -> File:line", listing at most `depth` files.
  def callTree(depth: Int): String = {
    val sb = new scala.collection.mutable.StringBuilder()
    var current_depth = 0
    var current_name = ""
    // Drops the first frame, which is the getStackTrace call itself.
    val items = Thread.currentThread().getStackTrace.drop(1)
    for (item <- items) {
      if (current_depth < depth) {
        val new_name = item.getFileName
        // Only consecutive frames from one file merge, so frames A.scala:10, A.scala:20, B.scala:5
        // give "A.scala:10,20 -> B.scala:5". Once `depth` files are listed, later frames are
        // skipped even if they continue the last file.
        if (new_name != current_name) {
          if (sb.nonEmpty)
            sb.append(" -> ")
          sb.append(new_name)
          sb.append(':')
          sb.append(item.getLineNumber)
          current_name = new_name
          current_depth += 1
        }
        else {
          sb.append(',')
          sb.append(item.getLineNumber)
        }
      }
    }
    return sb.toString()
  }

  def uniqueId: String =
    "LOG_" + _uniqueId.incrementAndGet() + "_"

  /**
   * Seeding with the clock keeps ids from one run unlikely to repeat in the next, and
   * incrementAndGet gives distinct values across threads.
   */
  private lazy val _uniqueId = new AtomicLong(System.currentTimeMillis())
}

/** Gives a class or object a public `log` named after its class. */
trait LoggingHelperOld {
  lazy val log: slf4j.SLF4JLogging = new slf4j.SLF4JLogging(LoggingHelperOld.logName(getClass))
}
