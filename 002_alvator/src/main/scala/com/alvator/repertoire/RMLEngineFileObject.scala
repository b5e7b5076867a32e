/*
 * Adapts a repository FileObject to the RMLFileObject interface by forwarding path, type,
 * timestamp and stream queries to it.
 */
package com.alvator.repertoire

import java.io.InputStream

import com.alvator.repository.{RMLFileObject, RMLRepository}
import com.alvator.v2.repository.FileObject
import nucleus.{Elixir, LoggingHelper, Path}

class RMLEngineFileObject(val fo: FileObject)
  extends RMLFileObject with LoggingHelper {

  def getPath: Path = fo.getPath

  def getRepository: RMLRepository = Elixir.get[RMLRepository]

  def isFolder: Boolean = fo.isFolder

  def isData: Boolean = fo.isData

  def lastModified: Long = fo.lastModified

  def getInputStream: InputStream = fo.getInputStream

  /**
   * Orders by the path's string form, so "a/b" sorts before "a/c".
   */
  def compareTo(t: RMLFileObject): Int = getPath.toString.compareTo(t.getPath.toString)
}
