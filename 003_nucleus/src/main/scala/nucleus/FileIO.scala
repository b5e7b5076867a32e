/*
 * Reads and writes whole files. Each plain read or write runs its java.nio call inside Blocking,
 * lifts it with ELX `<~`, and wraps the result in ELX.catchAll.
 */
package nucleus 

import cats.effect.*

import fs2.{Chunk, Stream}
import fs2.io.file.{Files, Path}


object FileIO extends LoggingHelper:
  def readBytes(f: File) = ELX.catchAll:
    ELX `<~` Blocking:
      java.nio.file.Files.readAllBytes(f.toPath)

  def readText(f: File) = ELX.catchAll:
    ELX `<~` Blocking:
      java.nio.file.Files.readString(f.toPath)

  def writeBytes(f: File, bytes: Array[Byte]) = ELX.catchAll:
    ELX `<~` Blocking:
      // With no open options, java.nio creates the file or truncates an existing one; the returned
      // Path is dropped so the result is Unit.
      java.nio.file.Files.write(f.toPath, bytes)
      ()

  def writeBytes(f: File, db: DataBytes): ELX[Unit] = db match
    case FullDataBytes(bytes) => writeBytes(f, bytes)
    // Any other DataBytes is streamed: each array from its observable becomes one fs2 chunk, and
    // all chunks are written to the file in order.
    case _ => 
      val path = Path.fromNioPath(f.toPath)
      ELX `<~`
        db.observable.flatMap(arr => Stream chunk Chunk.array(arr))
          .through(Files[IO].writeAll(path))
          .compile
          .drain

  def writeText(f: File, text: String) = ELX.catchAll:
    ELX `<~` Blocking:
      java.nio.file.Files.writeString(f.toPath, text)
      ()
