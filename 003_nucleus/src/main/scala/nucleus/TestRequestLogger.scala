/*
 * Keeps every logged entry in an in-memory buffer, in the order it was logged; entries returns a
 * snapshot list of them.
 */
package nucleus

import nucleus.logging.LogEntry

import scala.collection.mutable.ListBuffer

class TestRequestLogger extends RequestLogger {
  private val buffer: ListBuffer[LogEntry] = new ListBuffer[LogEntry]
  override def logT(entry: LogEntry): Task[Unit] = Task.now {
    buffer.append(entry)
  }
  def entries: List[LogEntry] = buffer.toList
}
