/*
 * Adds extension methods that give ELX, Task and Observable values a fixed set of operator names,
 * each forwarding to a cats-effect or fs2 equivalent. Task operators map onto IO error handling
 * and the global runtime. Observable operators compile or transform the underlying fs2 stream, and
 * doOnStart relies on the private doOnFirst pull pipe. No state is kept, and effects run only when
 * the returned task or stream is run, except runAsyncAndForget and runToFuture, which start the
 * task at once.
 */
package nucleus

import cats.data.ReaderT
import cats.effect.IO
import cats.effect.kernel.Resource
import cats.effect.unsafe.implicits.global
import cats.implicits.*

import fs2.{Pipe, Pull, Stream}

import scala.concurrent.duration.FiniteDuration

object extensions:

  /** `x.success` lifts any value into an `ELX`, as `ELX.success(x)` does. */
  extension [X](x: X) def success: ELX[X] = ELX.success(x)

  extension [T](elx: ELX[T])
    /**
     * The sleep runs after elx, and <* discards its result so the original value is kept; if elx
     * fails, no sleep happens.
     */
    @inline def andWait(duration: FiniteDuration) =
      elx <* ELX.sleep(duration)

    /**
     * ReaderT.liftF lifts f's task into the reader layer, so it ignores the environment and runs
     * only after elx succeeds.
     */
    @inline def mapIO[B](f: T => Task[B]): ELX[B] =
      elx.semiflatMap(a => ReaderT.liftF(f(a)))

  extension [T](elx: ELX[Observable[T]])
    @inline def innerMap[B](f: T => B): ELX[Observable[B]] =
      elx.map(obs => obs.map(f))

  extension [T](t: Task[T])
    /**
     * The Recover variants keep the result type T, while the Handle variants widen it to a
     * supertype Q.
     */
    @inline def onErrorRecover(fn: Throwable => T): Task[T]       = t.handleErrorWith(fn.andThen(Task.now))
    @inline def onErrorRecoverWith(fn: Throwable => Task[T]): Task[T] = t.handleErrorWith(fn)
    @inline def onErrorHandle[Q >: T](fn: Throwable => Q): Task[Q] = t.handleError(fn)
    @inline def onErrorHandleWith[Q >: T](fn: Throwable => Task[Q]): Task[Q] = t.handleErrorWith(fn)

    /**
     * Both start the task on the global cats-effect runtime imported above; the first drops the
     * result, and the second exposes it through a Future.
     */
    @inline def runAsyncAndForget() = t.unsafeRunAndForget()
    @inline def runToFuture()       = t.unsafeToFuture()

  extension [T](t: Task[T])
    @inline def delayExecution(fd: FiniteDuration): Task[T] =
      t.delayBy(fd)

  extension [T](o: Observable[T])
    @inline def completedL: Task[Unit]                                       = o.compile.drain.void
    @inline def toListL: Task[List[T]]                                       = o.compile.toList
    /**
     * head cuts the stream to one element, so an empty stream gives None here, while firstL fails
     * through lastOrError.
     */
    @inline def firstOptionL: Task[Option[T]]                                = o.head.compile.last
    @inline def firstL: Task[T]                                              = o.head.compile.lastOrError
    @inline def lastOptionL: Task[Option[T]]                                 = o.compile.last
    @inline def takeLast(n: Int): Observable[T]                              = o.takeRight(n)
    @inline def foldLeft[Q](q: Q)(fn: (Q, T) => Q): Observable[Q]            = Observable.fromTask(o.compile.fold(q)(fn))
    @inline def foldLeftL[Q](q: Q)(fn: (Q, T) => Q): Task[Q]                 = o.compile.fold(q)(fn)
    @inline def mapEval[Q](fn: T => IO[Q]): Observable[Q]                    = o.evalMap(fn)
    /**
     * Emits one total only when the stream ends, so three elements give a single 3.
     */
    @inline def count: Observable[Long]                                      = o.fold(0L)((count, _) => count + 1L)
    @inline def countL: Task[Long]                                           = o.compile.count
    /**
     * A group is emitted when count elements arrive or timespan passes, whichever comes first.
     */
    @inline def bufferTimedAndCounted(timespan: FiniteDuration, count: Int)  = o.groupWithin(count, timespan).map(_.toList)
    /**
     * For example, seven elements with count 3 give lists of 3, 3 and 1.
     */
    @inline def bufferTumbling(count: Int)                                   = o.chunkN(count).map(_.toList)
    /**
     * Stream.exec runs fn without emitting, before o is pulled, so fn runs again each time the
     * stream is run.
     */
    @inline def doOnSubscribe(fn: Task[Unit]): Observable[T]                 = Stream.exec(fn) ++ o
    @inline def doOnStart(fn: T => Task[Unit]): Observable[T]                = o.through(doOnFirst(fn))
    @inline def doOnNext(fn: T => Task[Unit])                                = o.evalTap(fn)
    /**
     * onFinalize fires on success, error and cancellation alike, so doOnComplete and guarantee
     * behave the same.
     */
    @inline def doOnComplete(fn: Task[Unit]): Observable[T]                  = o.onFinalize(fn)
    @inline def doOnError(fn: Throwable => Task[Unit]): Observable[T]        =
      o.onFinalizeCase {
        // Only the Errored case calls fn; normal completion and cancellation run Task.unit.
        case Resource.ExitCase.Errored(ex) => fn(ex)
        case _ => Task.unit
      }
    @inline def onErrorRecoverWith(fn: Throwable => Observable[T])           = o.handleErrorWith(fn)
    @inline def ignoreElements: Observable[T]                                = o.drain
    @inline def guarantee(fn: Task[Unit]): Observable[T]                     = o.onFinalize(fn)
    /**
     * metered emits at most one element per fd interval.
     */
    @inline def delayOnNext(fd: FiniteDuration): Observable[T]               = o.metered(fd)

  // Runs f on the first element only, then passes the rest of the stream through unchanged.
  private def doOnFirst[A](f: A => IO[Unit]): Pipe[IO, A, A] =
    // uncons1 splits off the first element, f runs before that element is output, and echo
    // forwards the tail untouched. On an empty stream f is never called.
    _.pull.uncons1.flatMap {
      case Some((head, tail)) =>
        Pull.eval(f(head)) >> Pull.output1(head) >> tail.pull.echo
      case None =>
        Pull.done
    }.stream
