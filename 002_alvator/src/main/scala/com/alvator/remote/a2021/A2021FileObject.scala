/*
 * Represents one path in an A2021Repository. It counts as a data file when it carries ChildFile
 * info and as a folder when it carries none. Changes go to the repository first, and the matching
 * event is then fired through the repository's listener support. Objects do not track later
 * changes: rename returns a new object, refresh returns the same one, and parents are rebuilt as
 * folders.
 */
package com.alvator.remote.a2021
import scala.language.`3.0-migration`

import java.io._

import com.alvator.repository.{AbstractFileObject, FileDeletedEvent, FileEvent, FileRenameEvent}
import com.alvator.remote.a2021.A2021Repository.ChildFile
import com.alvator.v2.repository._
import nucleus._

class A2021FileObject(private val repository: A2021Repository, private val path: Path, val fileInfo: Option[ChildFile]) extends AbstractFileObject {
  /**
   * Tags are split on single spaces, so missing info gives Set(""), and "a  b" gives {"a", "",
   * "b"}. Tag changes stay in this object only.
   */
  private var localTags: Set[String] = fileInfo.map(_.tags).getOrElse("").split(" ").map(_.trim).toSet

  def getName() = path.name

  def rename(name: String): FileObject = {
    val newPath = path.parent / name
    // A renamed data file keeps its info with the path rewritten, while a folder gets none. The
    // event keeps this object as its source.
    val ret = if (isData()) {
      repository.renameFile(path, name)
      new A2021FileObject(repository, newPath, fileInfo.map(f => f.copy(path = newPath.toString)))
    } else {
      repository.renameFolder(path, name)
      new A2021FileObject(repository, newPath, None)
    }
    val ev = new FileRenameEvent(this, path.toString, newPath.toString)
    repository.fclSupport.fileRenamed(ev)
    ret
  }

  def getFileSystem = repository.fileSystem

  /**
   * The empty path is the root. Parents are always built as folders without file info.
   */
  def getOptParent: Option[FileObject] = if (path.isEmpty) None else Some((new A2021FileObject(repository, path.parent, None)))

  def isData() = fileInfo.isDefined

  def isFolder() = fileInfo.isEmpty

  def lastModified = fileInfo.map(_.lastModified).getOrElse(0L)

  def delete() {
    // The root has no parent, so deleting it does nothing. The index is the position among the
    // parent's children, found by name before removal, and is -1 when no child matches.
    for (parent <- getOptParent) {
      val idx = parent.getChildren.map(_.getName).indexOf(getName())
      if (isData()) repository.deleteFile(path)
      else repository.deleteFolder(path)
      repository.fclSupport.fileDeleted(new FileDeletedEvent(this, parent, idx))
    }
  }

  /**
   * Reads the whole file into memory before the stream is returned.
   */
  def getInputStream(): InputStream = new ByteArrayInputStream(repository.getBytes(path))

  /**
   * Written bytes stay in memory and go to the repository only on close. Each close uploads the
   * whole buffer, which an append starts with the file's current bytes.
   */
  def getOutputStream(append: Boolean) = new ByteArrayOutputStream() {
    if (append) write(repository.getBytes(path))
    override def close() {
      repository.putBytes(path, toByteArray())
    }
  }

  /**
   * A data file reports no children.
   */
  def getChildren(): List[FileObject] = if (isFolder()) repository.getChildren(path) else Nil

  def createFolder(name: String): FileObject = {
    repository.addFolder(path, name)
    val fo = new A2021FileObject(repository, path / name, None)
    repository.fclSupport.fileFolderCreated(new FileEvent(fo))
    fo
  }

  def createData(name: String): FileObject = {
    val path2 = path / name
    repository.putBytes(path2, Array.empty[Byte])
    // The new file has empty tags, length 0 and the current time as its modification time.
    val fo = new A2021FileObject(repository, path2, Some(ChildFile(path2.toString(), "", 0L, System.currentTimeMillis())))
    repository.fclSupport.fileDataCreated(new FileEvent(fo))
    fo
  }

  def canWrite = repository.canWrite(path)

  def canRead = true

  /**
   * Nothing is reloaded, so length, modification time and tags stay as they were when this object
   * was built.
   */
  def refresh() = this

  def getLength = fileInfo.map(_.length).getOrElse(0L)

  def hasTag(tag: String): Boolean = localTags.contains(tag)

  def addTag(tag: String) {
    localTags = localTags + tag
  }

  def removeTag(tag: String) {
    localTags = localTags - tag
  }
}
