/*
 * Wraps a java.nio Path behind the File trait, with each filesystem operation returned as a
 * Result. ElxFile runs every call inside IO.blocking, lifts it with ELX.successT and wraps it in
 * ELX.catchAll with ln.
 */
package nucleus

import cats.effect.IO

import java.nio.file.{Files, Path}

trait File:
  def toPath: Path
  def mkdirs(): Result[Unit]
  def lastModified: Result[Long]
  def parent: Result[Option[File]]
  def state: Result[File.State]
  def getAbsolutePath: Result[String]

object File:
  enum State:
      case Absent, FileExists, FolderExists

  /** Returns a file with a path from the specified string */
  def apply(path: String): File = File.ElxFile(java.io.File(path).toPath())

  /** Returns a file with a child-path from a parent-file */
  def apply(parent: File, path: String): File = File.ElxFile(java.io.File(parent.toPath.toFile, path).toPath())

  /** The default File implementation */
  final case class ElxFile(path: Path) extends File, LoggingHelper:
    import File.State

    def toPath: Path                                = path
    /**
     * Files.createDirectories also creates missing parents and succeeds if the directory already
     * exists.
     */
    def mkdirs(): Result[Unit]                      = ELX.catchAll(ELX.successT(IO.blocking(Files.createDirectories(path))), ln)
    /**
     * getParent is null for a root or a single-name relative path, which becomes None.
     */
    def parent: Result[Option[File]]                = ELX.catchAll(ELX.successT(IO.blocking(Option(path.getParent).map(ElxFile.apply))), ln)
    def lastModified: Result[Long]                  = ELX.catchAll(ELX.successT(IO.blocking(Files.getLastModifiedTime(path).toMillis)), ln)
    def state: Result[State]                        = ELX.catchAll(ELX.successT(IO.blocking{
        val exists = Files.exists(path)
        if exists then
            // Any existing path that is not a regular file is reported as FolderExists.
            if Files.isRegularFile(path) then
                State.FileExists
            else
                State.FolderExists
        else
            State.Absent
    }), ln)

    def getAbsolutePath: Result[String] = ELX.catchAll(ELX.successT(IO.blocking(path.toAbsolutePath().toString())), ln)
