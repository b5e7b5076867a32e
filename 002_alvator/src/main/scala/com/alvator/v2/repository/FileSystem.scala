/*
 * Contract for one file tree inside a repository: its root and owner, path-based find and create,
 * and refresh and dispose.
 */
package com.alvator.v2.repository

import java.io.IOException

import nucleus.Path

/**
 * One tree of files inside a repository.
 */
trait FileSystem extends FilePath {

  def getRepository: Repository

  def getRoot: FileObject

  def getType: String

  def isReadOnly: Boolean

  def find(path: String): Option[FileObject]

  @throws[IOException]
  def createFolder(path: String): FileObject

  @throws[IOException]
  def createData(path: String): FileObject

  def refresh(): Unit

  def dispose(): Unit
}
