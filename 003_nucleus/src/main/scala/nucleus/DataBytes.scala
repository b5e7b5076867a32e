/*
 * Represents a byte sequence held in memory, in a file, as a lazy stream or as the empty value,
 * each readable as an fs2 stream of arrays in IO. `+` joins two of them lazily, and `toFullT`
 * collects any form into one in-memory array.
 */
package nucleus

import java.nio.charset.Charset
import java.nio.file.Files

import cats.effect.IO

import fs2.Stream

/** Bytes held in memory, in a file or in a stream, read as a stream of arrays. */
trait DataBytes {
  def observable: Stream[IO, Array[Byte]]

  /** These bytes followed by those of `db`. */
  def +(db: DataBytes): DataBytes = db match {
    // Adding the empty value keeps this as it is, without wrapping it in a new stream.
    case NoDataBytes => this
    case _           => ObservableDataBytes(observable ++ db.observable)
  }
}

object DataBytes {
  val UTF_8 = Charset.forName("UTF-8")
  def apply(s: String): DataBytes                           = FullDataBytes(s.getBytes(UTF_8))
  def apply(bytes: Array[Byte]): DataBytes                  = FullDataBytes(bytes)
  def apply(file: File): DataBytes                          = FileDataBytes(file)
  def apply(ob: Stream[IO, Array[Byte]]): DataBytes         = ObservableDataBytes(ob)
  def empty: DataBytes                                      = NoDataBytes
  def toFullT(db: DataBytes): IO[FullDataBytes] =
    db match {
      case ObservableDataBytes(ob) => ob.compile.fold(Array.empty[Byte])(_ ++ _).map(FullDataBytes.apply)
      case NoDataBytes             => IO.pure(FullDataBytes.empty)
      case fdb @ FullDataBytes(_)  => IO.pure(fdb)
      // readAllBytes blocks the calling thread, so it runs on the blocking pool.
      case FileDataBytes(file)     => IO.blocking(FullDataBytes(Files.readAllBytes(file.toPath)))
    }
}
