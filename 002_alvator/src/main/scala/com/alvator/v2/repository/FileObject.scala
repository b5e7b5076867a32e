/*
 * Contract for a node in a repository tree. Implementations supply navigation, streams and
 * mutation. getChildJ, getChildrenJ and getRepository are derived from getChild, getChildren and
 * getFileSystem. The Option-returning lookups have J variants that give null or arrays to Java
 * callers.
 */
package com.alvator.v2.repository

import java.io.{IOException, InputStream, OutputStream}

/**
 * A file or folder in a repository file system.
 */
trait FileObject extends FilePath {

  def getName: String

  def getPathString: String

  def getExtension: String

  def getParent: FileObject

  def getOptParent: Option[FileObject]

  def isFolder: Boolean

  def isData: Boolean

  def canRead: Boolean

  def canWrite: Boolean

  def lastModified: Long

  def getLength: Long

  def getChildren: List[FileObject]

  /**
   * Null when there is no child of that name, for Java callers.
   */
  def getChildJ(name: String): FileObject = getChild(name).orNull

  /**
   * Copies getChildren into an array; it is empty when there are no children.
   */
  def getChildrenJ(): Array[FileObject] = getChildren.toArray

  def getChild(name: String): Option[FileObject]

  def find(path: String): Option[FileObject]

  @throws[IOException]
  def getInputStream: InputStream

  @throws[IOException]
  def getOutputStream: OutputStream

  @throws[IOException]
  def getOutputStream(append: Boolean): OutputStream

  @throws[IOException]
  def createData(name: String): FileObject

  @throws[IOException]
  def createFolder(name: String): FileObject

  @throws[IOException]
  def copy(targetFolder: FileObject, name: String): FileObject

  @throws[IOException]
  def move(targetFolder: FileObject, name: String): FileObject

  @throws[IOException]
  def rename(name: String): FileObject

  @throws[IOException]
  def delete(): Unit

  def refresh(): FileObject

  def getFileSystem: FileSystem

  /**
   * Unless overridden, a file reports the repository of the file system it belongs to.
   */
  def getRepository: Repository = getFileSystem.getRepository

  def getTags: String

  def compareTo(o: FileObject): Int
}
