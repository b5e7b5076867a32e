package com.alvator.v2.repository

import java.io.IOException

import com.alvator.repository.FileChangeListener
import nucleus.Elixir

object Repository {
  /**
   * The repository registered with Elixir.
   */
  def getInstance: Repository = Elixir.get(classOf[Repository])
}

/**
 * The set of file systems the designer reads and writes.
 */
trait Repository {

  def getFile(name: String): Option[FileObject]

  /**
   * Null when there is no such file, for Java callers.
   */
  def getFileJ(name: String): FileObject = getFile(name).orNull

  def getFileSystems: List[FileSystem]

  def getFileSystemsJ(): Array[FileSystem] = getFileSystems.toArray

  def getFileSystem(name: String): Option[FileSystem]

  @throws[IOException]
  def createData(name: String): FileObject

  @throws[IOException]
  def createFolder(name: String): FileObject

  def addFileChangeListener(fcl: FileChangeListener): Unit

  def removeFileChangeListener(fcl: FileChangeListener): Unit

  @throws[IOException]
  def addRecentFile(fo: FileObject): Unit

  def refresh(): Unit

  def dispose(): Unit
}
