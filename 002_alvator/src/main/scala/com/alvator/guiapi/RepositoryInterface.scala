/*
 * Defines the storage contract that a GUI repository backend implements. Items are either files or
 * folders, and both expose a path and a size. Single operations return a Task, and a directory
 * listing streams its children as an Observable of items.
 */
package com.alvator.guiapi

import nucleus.{ Observable, Path, Task }

object RepositoryInterface {

  /**
   * Sealed, so RFile and RFolder are the only items, and each fixes its isFile and isFolder flags.
   */
  sealed trait RItem extends Product with Serializable {
    def isFile: Boolean
    def isFolder: Boolean
    def path: Path
    def size: Long
  }

  final case class RFile(path: Path, size: Long, tags: String, lastModified: Long) extends RItem { 
    val isFile   = true
    val isFolder = false
  }

  final case class RFolder(path: Path) extends RItem {
    val isFile   = false
    val isFolder = true
    /**
     * Folders report zero size, so callers can read size from any item.
     */
    val size     = 0L
  }

}

trait RepositoryInterface {

  import RepositoryInterface._

  def label: String

  def propertiesT(path: Path): Task[Option[RItem]]

  def readFileT(path: Path): Task[Option[Array[Byte]]]

  def writeFileT(path: Path, bytes: Array[Byte], overwrite: Boolean): Task[Unit]

  def getChildrenT(path: Path): Observable[RItem]

  def addFolderT(base: Path, name: String): Task[Unit]

  def deleteFileT(path: Path): Task[Unit]

  def deleteFolderT(path: Path): Task[Unit]

  def canReadT(path: Path): Task[Boolean]

  def canWriteT(path: Path): Task[Boolean]
  
}
