/*
 * Makes Observable an fs2 stream over cats-effect IO and lifts values, iterables, tasks, errors
 * and input streams into it.
 */
package nucleus

import java.io.InputStream

import cats.effect.IO
import fs2._

type Observable[T] = Stream[IO, T]

object Observable {
  @inline def apply[T](t: T): Observable[T] = Stream(t)
  @inline def now[T](t: T): Observable[T] = Stream(t)
  /**
   * Pulls elements from the iterator in chunks of 100.
   */
  @inline def fromIterable[A](it: Iterable[A]): Observable[A] = Stream.fromIterator[IO](it.iterator, 100)
  @inline def fromIterator[A](tit: Task[Iterator[A]]): Observable[A] =
    fromTask(tit).flatMap { it =>
      Stream.fromIterator[IO](it, 100)
    }
  @inline def raiseError[T](t: Throwable): Observable[T] = Stream.raiseError[IO](t)
  @inline def empty[T]: Observable[T] = Stream.empty
  @inline def fromTask[T](t: Task[T]): Observable[T] = Stream.eval[IO, T](t)

  @inline def fromInputStream(tis: Task[InputStream], chunkSize: Int): Observable[Array[Byte]] = {
    import fs2.io._
    // Emits each read chunk of at most chunkSize bytes as one array.
    readInputStream[IO](tis, chunkSize).chunks.map(_.toArray)
  }
}
