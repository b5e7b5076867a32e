/*
 * Backs the repository with one LocalFileSystem over the relative directory repository, which is
 * resolved against the working directory. Every lookup goes to that file system whatever name is
 * asked for, and names lose a leading repository: prefix before use. Adding or removing file
 * systems, and adding recent files, throw UnsupportedOperationException. Change listeners live in
 * one FCLSupport that the file system also reads.
 */
package com.alvator.repository.local

import java.io._

import com.alvator.repository._
import com.alvator.v2.repository.{FileObject, FileSystem, Repository}
import nucleus.{ELX, LoggingHelper, Path}

object LocalRepository {}

class LocalRepository  extends Repository with LoggingHelper {
  val fclSupport : FCLSupport = new FCLSupport

  protected val m_FileSystem = new LocalFileSystem(this, new File("repository"))

  override def toString: String = {
    return "Repository (" + m_FileSystem.getRootFile.getAbsolutePath + ")"
  }

  def addFileSystem(fs : FileSystem) : Unit = {
    throw new UnsupportedOperationException()
  }
  def removeFileSystem(fs : FileSystem) : Unit = {
    throw new UnsupportedOperationException()
  }

  def getFileSystem(name: String): Option[FileSystem] = Some(m_FileSystem)

  def getFileSystems: List[FileSystem] = List(m_FileSystem)

  def getFile(nameValue: String): Option[FileObject] = {
    val path = Path(nameValue.stripPrefix("repository:"))
    ELX.info("getFile " + path)
    m_FileSystem.find(path.toRelativeString)
  }

  @throws[IOException]
  def createFolder(nameValue: String): FileObject = {
    m_FileSystem.createFolder(removePrefix(nameValue))
  }

  @throws[IOException]
  def createData(nameValue: String): FileObject = {
    m_FileSystem.createData(removePrefix(nameValue))
  }

  private def removePrefix(nameValue: String) = {
    // For example, repository:/a/b becomes a/b, and only one leading slash is removed.
    nameValue.stripPrefix("repository:").stripPrefix("/")
  }

  def addFileChangeListener(fcl: FileChangeListener) = {
    fclSupport.addFileChangeListener(fcl)
  }

  def removeFileChangeListener(fcl: FileChangeListener) = {
    fclSupport.removeFileChangeListener(fcl)
  }

  def refresh() : Unit = FileUtil.refresh(m_FileSystem)

  @throws(classOf[IOException])
  def addRecentFile(fo: FileObject): Unit = throw new UnsupportedOperationException

  def dispose() : Unit = {

  }

  /**
   * The File argument is not used, and the refresh covers the whole file system.
   */
  def refresh(f : File) : Unit = {
    m_FileSystem.refresh()
  }
}
