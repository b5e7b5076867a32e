/*
 * Writes each entry through LogbackDrainer.single on cats-effect's blocking pool via IO.blocking.
 */
package nucleus

import cats.effect.IO
import nucleus.logging._

object DefaultRequestLogger extends RequestLogger {
  override def logT(entry: LogEntry): Task[Unit] = IO.blocking(LogbackDrainer.single(entry))
}
