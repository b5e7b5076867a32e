/*
 * Reads a file lazily as a stream, emitting arrays of 4096 bytes, the last possibly shorter.
 */
package nucleus

import cats.effect._
import fs2._

case class FileDataBytes(file: File) extends DataBytes {
  def observable: Stream[IO, Array[Byte]] = {
    val fspath = fs2.io.file.Path.fromNioPath(file.toPath)
    val stream = fs2.io.file.Files[IO].readAll(fspath, 4096, fs2.io.file.Flags.Read)
    stream.chunkN(4096).map(_.toArray)

  }

}
