package com.alvator.repository

import java.io.{IOException, InputStream}

import com.alvator.v2.repository.FilePath

/**
 * The view of a repository file that the report engine uses.
 */
trait RMLFileObject extends FilePath with Comparable[RMLFileObject] {

  def getPathString: String = getPath.toString

  def getRepository: RMLRepository

  def isFolder: Boolean

  def isData: Boolean

  def lastModified: Long

  @throws[IOException]
  def getInputStream: InputStream
}
