/*
 * Maps repository paths onto files under a configured root directory, which is created on
 * construction. Each operation resolves a Path's relative string against that root through newFile
 * and does the blocking file work inside a Task. Folder deletion walks the children depth-first,
 * then removes the emptied directory.
 */
package com.alvator.guiapi.local

import com.alvator.guiapi.RepositoryInterface
import com.alvator.guiapi.RepositoryInterface.{RFile, RFolder, RItem}
import nucleus.{Config, Elixir, Observable, Path, Task}

import java.io.File
import java.nio.file.Files.createDirectories
import java.nio.file.Files

class LocalRepositoryInterface extends RepositoryInterface {
  def label = "Local Repository Interface"

  lazy val repRoot: String = Elixir.get[Config].getString("ambience.gui.repository-root")
  lazy val repRootDir: File = new File(repRoot)

  repRootDir.mkdirs

  def propertiesT(path: Path): Task[Option[RItem]] = Task {
    val file = newFile(path.toRelativeString)

    // Existence is checked first, so a missing path gives None rather than a zero-length RFile.
    if(!file.exists) None else if(file.isDirectory) Some(RFolder(path))
    else Some(RFile(path, file.length, "", file.lastModified))
  }

  def readFileT(path: Path): Task[Option[Array[Byte]]] = Task {
    val file = newFile(path.toRelativeString)

    if(file.exists && file.isFile) Some(Files.readAllBytes(file.toPath))
    else None
  }

  def writeFileT(path: Path, bytes: Array[Byte], overwrite: Boolean): Task[Unit] = Task {
    val file = newFile(path.toRelativeString)

    // An existing file is kept unless overwrite is set. Missing parent folders make Files.write
    // fail.
    if (!file.exists || overwrite) {
      Files.deleteIfExists(file.toPath)
      Files.write(file.toPath, bytes)
    }
  }

  def getChildrenT(path: Path): Observable[RItem] = {
    val file = newFile(path.toRelativeString)
    if(file.isFile) Observable.empty
    else {
      // listFiles returns null for a missing path or an I/O error, so that case yields no
      // children.
      val children = Option(file.listFiles).getOrElse(Array.empty[File]).toList
      val ritems = children.map {f => if(f.isFile) RFile(path/f.getName, f.length, "", f.lastModified)
      else RFolder(path/f.getName)}
      Observable.fromIterable(ritems)
    }
  }

  def addFolderT(base: Path, name: String): Task[Unit] = Task {
    // Joins by string concatenation, unlike the Path / used elsewhere. createDirectories also
    // makes missing parents.
    val file = new File(repRootDir, base.toRelativeString + name)
    createDirectories(file.toPath)
  }

  def deleteFileT(path: Path): Task[Unit] = Task {
    val file = newFile(path.toRelativeString)

    // Directories and missing paths are left untouched.
    if(file.isFile) Files.deleteIfExists(file.toPath)
  }

  def deleteFolderT(path: Path): Task[Unit] = for {
    file <- Task(newFile(path.toRelativeString))
    directChildren <- Task(if(file.isDirectory) Option(file.listFiles).getOrElse(Array.empty[File]).toList else Nil)
    // The folder is deleted only after its children, since java.io removes only empty directories.
    _ <- recurseDelete(path, directChildren).map(_ => file.delete)
  } yield {}

  /**
   * Example: for [a.txt, sub], it deletes base/a.txt, then deleteFolderT empties and removes
   * base/sub, then Nil ends the recursion.
   */
  def recurseDelete(base: Path, list: List[File]): Task[Unit] = list match {

    case Nil => Task.unit

    case file :: tail if file.isFile =>
      for {
        _ <- deleteFileT(base/file.getName)
        _ <- recurseDelete(base, tail)
      } yield {}

    case dir :: tail =>
      for {
        _ <- deleteFolderT(base/dir.getName)
        _ <- recurseDelete(base, tail)
      } yield {}
  }

  def canReadT(path: Path) = Task(newFile(path.toRelativeString).canRead)

  def canWriteT(path: Path) = Task(newFile(path.toRelativeString).canWrite)

  def newFile(path: String): File = new File(repRootDir, path)
}
