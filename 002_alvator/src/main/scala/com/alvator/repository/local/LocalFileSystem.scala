/*
 * Exposes one directory on disk as a writable file system of the repository, rooted at the empty
 * path. Its root file object is built once at construction through newLocalFileObject, and refresh
 * and compact go straight to that root, while listener support comes from the owning repository.
 */
package com.alvator.repository.local

import java.io.File

import com.alvator.repository.{AbstractFileSystem, FCLSupport}
import com.alvator.v2.repository.{FileObject, Repository}
import nucleus.{LoggingHelper, Path}

object LocalFileSystem {
  val TYPE : String = "local"
}

class LocalFileSystem(repository : LocalRepository, rootFile : File) extends AbstractFileSystem with LoggingHelper {

  // A missing or non-directory root is only logged, and construction still goes on.
  if (rootFile.exists() == false || rootFile.isDirectory() == false) {
    log.error("Root directory does not exist: " + rootFile.getAbsolutePath)
  }

  def getRepository: Repository = repository


  def fclSupport: FCLSupport = repository.fclSupport

  def getRootFile : File = rootFile

  override def getPath: Path = Path(Nil)

  def getType: String = LocalFileSystem.TYPE

  def isReadOnly: Boolean = false

  def refresh(f : File) = rootFO.refresh(f)

  def compact() : Unit = rootFO.compact()

  def getLocalPath(fo : FileObject) : String = fo.asInstanceOf[LocalFileObject].getLocalFile.getAbsolutePath

  val rootFO : LocalFileObject = newLocalFileObject(None, rootFile)

  private [local] def newLocalFileObject(parent : Option[LocalFileObject], file : File) : LocalFileObject = {
    new LocalFileObject(this, parent, file)
  }

}
