/*
 * Bundles one log record: its time, context, key, source file and line, message and optional
 * throwable.
 */
package nucleus.logging

import nucleus.*

final case class LogEntry(
  timestamp:  Long,
  context:    NucleusContext,
  key:        LogKey,
  sourceName: String,
  sourceLine: Int,
  message:    Exon.EValue,
  optEx:      Option[Throwable]
)
