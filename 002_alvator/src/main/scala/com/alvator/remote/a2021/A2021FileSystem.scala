/*
 * Exposes an A2021Repository as a writable file system rooted at the empty path, sharing the
 * repository's event support.
 */
package com.alvator.remote.a2021

import com.alvator.repository.{AbstractFileSystem, FCLSupport}
import com.alvator.v2.repository._
import nucleus._

class A2021FileSystem(private val repository: A2021Repository) extends AbstractFileSystem {
  /**
   * Built once as a folder object with no file info.
   */
  val root = new A2021FileObject(repository, Path(Nil), None)

  def fclSupport: FCLSupport = repository.fclSupport

  def rootFO: FileObject = root

  override def getPath: Path = Path(Nil)

  def getType = "A2021"

  def isReadOnly = false

  def getRepository: Repository = repository
}
