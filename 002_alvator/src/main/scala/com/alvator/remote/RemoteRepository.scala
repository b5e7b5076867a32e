/*
 * Acts as a Repository that forwards each call to a swappable delegate, which starts as the local
 * connection's repository. File change listeners are also kept in a local list, so setActual can
 * register them all with each new delegate. The ignore operations act only when the delegate is an
 * A2021Repository and do nothing otherwise.
 */
package com.alvator.remote
import scala.language.`3.0-migration`

import scala.collection.mutable.ListBuffer

import com.alvator.connector._
import com.alvator.repository.FileChangeListener
import com.alvator.remote.a2021._
import com.alvator.v2.repository._
import nucleus._

class RemoteRepository extends Repository {
  private var actual: Repository = LocalConnection.localRepository
  private val listenerCache = ListBuffer.empty[FileChangeListener];
  
  /**
   * The previous delegate keeps the listeners it already had; only the new one is given the cached
   * list.
   */
  def setActual(rep: Repository) {
    actual = rep
    // register the known listeners with the new repository
    listenerCache.foreach(actual.addFileChangeListener(_))
  }

  def getActual = actual

  def addFileChangeListener(fcl: FileChangeListener) {
    // Adding the same listener twice stores it twice, so a later setActual registers it twice with
    // the new delegate.
    listenerCache += fcl
    actual.addFileChangeListener(fcl)
  }

  def removeFileChangeListener(fcl: FileChangeListener) {
    // ListBuffer -= drops only the first matching entry, so a listener added twice stays cached
    // once.
    listenerCache -= fcl
    actual.removeFileChangeListener(fcl)
  }

  def getFileSystems(): List[FileSystem] = actual.getFileSystems

  def getFileSystem(name: String): Option[FileSystem] = actual.getFileSystem(name)

  def getFile(name: String): Option[FileObject] = actual.getFile(name)

  def createData(name: String): FileObject = actual.createData(name) 

  def createFolder(name: String): FileObject = actual.createFolder(name)

  def addRecentFile(fo: FileObject) { actual.addRecentFile(fo) }

  /**
   * Callers can check this first, since setIgnore and resetIgnore silently do nothing for any
   * other delegate.
   */
  def canIgnore() = actual.isInstanceOf[A2021Repository]
    
  def setIgnore(path: Path) {
    actual match {
      case r: A2021Repository => r.setIgnore(path)
      case _ =>
    }
  }

  def resetIgnore(path: Path) {
    actual match {
      case r: A2021Repository => r.resetIgnore(path)
      case _ =>
    }
  }

  def refresh() { actual.refresh() }

  def dispose() { actual.dispose() }
}
