/*
 * Provides shared file-object behaviour built on a few primitives that subclasses supply: name,
 * optional parent, children, child lookup, data/folder kind, create, rename and delete. Identity
 * rests on the path, which is rebuilt from the chain of parents, so equals and hashCode agree for
 * objects at the same location. Copy walks the tree recursively, and move either renames in place
 * or copies and then deletes. Find resolves relative, absolute, "." and ".." paths one segment at
 * a time.
 */
package com.alvator.repository

import java.io.{IOException, OutputStream}
import com.alvator.v2.repository.FileObject
import nucleus._

/*
 *
 * Abstract class for an object in the filesystem
 */

abstract class AbstractFileObject extends FileObject with LoggingHelper {

  override def toString: String = "FileObject: " + getName

  def getParent: FileObject = getOptParent.orNull

  def getPathString: String = getPath.toString

  def getOutputStream: OutputStream= getOutputStream(false)

  /**
   * The extension is the text after the last dot, so "report.tar.gz" gives "gz". A name without a
   * dot gives "".
   */
  def getExtension: String = {
    val name= getName
    val idx= name.lastIndexOf(".")
    if (idx>= 0) name.substring(idx+1)
    else ""
  }

  // by default sorting alphabetically by name
  def compareTo(o: FileObject) = getName.compareTo(o.getName)

  @throws[IOException](classOf[IOException])
  def copy(targetFolder: FileObject, name: String): FileObject = {
    // getChildJ returns null when no child has that name. An existing file is overwritten by
    // FileUtil.copy, and an existing folder is merged into.
    var fo= targetFolder.getChildJ(name)
    if (isData) {
      if ((fo != null) && fo.isFolder)
        throw new IOException("Existing folder name is identical to new file name")
      if (fo== null) fo= targetFolder.createData(name)
      FileUtil.copy(this, fo)
    }
    else {
      if (FileUtil.isParentChild(this, targetFolder))
        throw new IOException("Cannot copy tree to itself")
      if ((fo != null) && fo.isData)
        throw new IOException("Existing file name is identical to new folder name")
      if (fo== null) fo= targetFolder.createFolder(name)

      val children= getChildren
      children foreach { child => child.copy(fo, child.getName) }
    }

    fo
  }

  @throws[IOException]
  override def move(targetFolder: FileObject, name: String) : FileObject = {
    var parent= getParent
    if (parent == null) throw new IOException("Cannot move root")
    // Reference identity decides the branch. Only the same parent object turns the move into a
    // rename. Otherwise, if the copy throws, delete is never reached and the source stays in
    // place.
    if (targetFolder eq parent) {
      rename(name)
    }
    else {
      val ret= copy(targetFolder, name)
      delete()
      ret
    }
  }

  def getChild(name: String): Option[FileObject] = {
    val children= getChildren
    children.find( _.getName== name )
  }

  def find(path: String): Option[FileObject] = {
    try {
      // An empty path means this object only for folders. For a data file it falls through to a
      // child search, which finds nothing.
      if (path=="" && isFolder) return Some(this)
      if (path==".") return Some(this)

      if (path.startsWith("/")) return getRepository.getFile(path)

      val validPath=
        if (path.startsWith("./")) path.substring(2)
        else path

      // At the root getParent is null, so ".." yields None.
      if (validPath== "..") return Option(getParent)
      if (validPath.startsWith("../")) {
        val parent= getParent
        parent find validPath.substring(3) // could be null if root
      }
      else {
        // For "a/b/c", find("a") runs first, then "b/c" is resolved on its result.
        val idx= validPath.indexOf ('/')
        if (idx >= 0) {
          val name= validPath.substring(0, idx)

          // None if there is no such folder below this folder
          val fo= find(name)
          fo match {
            case Some(dir) => dir.find(validPath.substring(idx + 1))
            case _ => None
          }
        }
        else getChildren.find(_.getName == validPath)
      }
    }
    catch {
      // Any failure, including one from getRepository, is logged and reported as None instead of
      // being thrown.
      case t: Throwable =>
        ELX.warn(s"Reporting file $path not found due to exception: $t")
        None
    }
  }

  def getPath: Path = {
    // The root has an empty path, and each child appends its name to its parent's path.
    getOptParent map { parent=> parent.getPath / getName } getOrElse Path(Nil)
  }

  def getFileObject(name: String): FileObject = {
    if (isData) throw new UnsupportedOperationException("Not a folder")
    getChildJ(name)
  }

  override def hashCode=  getPath.hashCode()

  override def equals(o: Any) =
    o match {
      case fo: FileObject => getPath == fo.getPath
      case _ => false
    }

  def getTags: String = ""

  @throws[IOException]
  protected def ensureDeletable(): Unit = {
    if (!canWrite)
      throw new IOException("File " + getName + " not deletable")

    for (c <- getChildren) {
      c match {
        case f: AbstractFileObject => f.ensureDeletable()
        case _ =>
      }
    }
  }

  @throws[IOException]
  protected def recursiveDelete(): Unit = {
    getChildren foreach { _.delete() }
  }
}
