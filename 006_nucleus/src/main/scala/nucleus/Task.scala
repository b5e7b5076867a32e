/*
 * Aliases Task to cats-effect IO and wraps common IO constructors in a Task object.
 */
package nucleus

import cats.effect.IO

type Task[T] = IO[T]

object Task {
  @inline def apply[T](fn: => T): Task[T] = IO(fn)
  @inline def now[T](t: T): Task[T]       = IO.pure(t)
  @inline def raiseError[T](t: Throwable): Task[T] = {
    IO.raiseError(t)
  }
  /**
   * The future is only created when the task runs, because IO(f) delays evaluating f.
   */
  @inline def deferFuture[T](f: => scala.concurrent.Future[T]): Task[T]            = IO.fromFuture(IO(f))
  val unit: Task[Unit]                                                             = IO.unit
  @inline def sequence[T](seq: Seq[Task[T]]): Task[Seq[T]]                         = cats.implicits.toTraverseOps(seq).sequence
  /**
   * Runs the tasks concurrently; results still follow input order.
   */
  @inline def parSequence[T](seq: Seq[Task[T]]): Task[Seq[T]] = cats.implicits.catsSyntaxParallelSequence1(seq).parSequence
}
