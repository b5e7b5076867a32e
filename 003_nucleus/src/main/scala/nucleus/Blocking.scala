package nucleus

import cats.effect.IO

/** A block of blocking work, run on the blocking pool: `ELX <~ Blocking: ...`. */
object Blocking:
  def apply[A](fn: => A): IO[A] = IO.blocking(fn)
