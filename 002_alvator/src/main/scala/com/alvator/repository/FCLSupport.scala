/*
 * Fans out file-change events to registered listeners, and is itself a FileChangeListener so it
 * can sit inside another source's listener list. Each callback tags its event with an integer code
 * from the companion object and passes it to dispatchEvent. That method delivers to every listener
 * on the Swing thread: directly if already there, otherwise by scheduling on SwingRunner's
 * execution context and blocking until done. The listener buffer is guarded by its own lock, and a
 * snapshot is taken before delivery.
 */
package com.alvator.repository
import scala.language.`3.0-migration`

import com.alvator.arch.{LoggingHelper2, SwingRunner}
import FCLSupport._

import scala.collection.mutable
import scala.concurrent.{Await, Future}
import scala.concurrent.duration.Duration

class FCLSupport extends FileChangeListener with LoggingHelper2 {

  def listenerCount: Int = listeners.length
  def hasListeners: Boolean = listeners.nonEmpty

  override def fileFolderCreated(fe: FileEvent): Unit = dispatchEvent(fe, FOLDER_CREATED)
  override def fileDataCreated(fe: FileEvent): Unit =   dispatchEvent(fe, DATA_CREATED)
  override def fileChanged(fe: FileEvent): Unit =       dispatchEvent(fe, FILE_CHANGED)
  override def fileDeleted(fe: FileDeletedEvent): Unit = dispatchEvent(fe, FILE_DELETED)
  override def fileRenamed(fe: FileRenameEvent): Unit = dispatchEvent(fe, FILE_RENAMED)
  override def fileAttributeChanged(fe: FileAttributeEvent): Unit = dispatchEvent(fe, ATTR_CHANGED)

  /**
   * Null is rejected and a listener already present is not added twice.
   */
  def addFileChangeListener(fcl: FileChangeListener) {
    if (fcl eq null) throw new IllegalArgumentException("addFileChangeListener(null)")
    listeners.synchronized {
      if (!listeners.contains(fcl)) {
        log.info("adding " + fcl)
        listeners += fcl
      }
    }
  }

  def removeFileChangeListener(fcl:FileChangeListener) {
    if (fcl eq null) throw new IllegalArgumentException("removeFileChangeListener(null)")
    log.info("removing " + fcl)
    listeners.synchronized { listeners -= fcl }
  }

  /**
   * The caller waits with no timeout until every listener has run; an exception from a listener
   * propagates out of Await.result.
   */
  def dispatchEvent(fe: FileEvent, operation: Int) {
    if (SwingRunner.isSwingThread) {
      log.info("dispatchEvent-sync " + fe + " " + operation + " (" +listeners.size+" listeners)")
      // Delivering from a copied list lets listeners add or remove listeners during dispatch
      // without changing this loop.
      listeners.synchronized(listeners.toList).foreach { fcl => dispatchEvent(fcl, fe, operation) }
    }
    else {
      implicit val exeCxt = SwingRunner.executionContext
        log.info("dispatchEvent-async " + fe + " " + operation + " (" +listeners.size+" listeners)")
      Await.result(Future {
        listeners.synchronized(listeners.toList).foreach { fcl => dispatchEvent(fcl, fe, operation) }
      }, Duration.Inf)
    }
  }

  private val listeners = new mutable.ListBuffer[FileChangeListener] // TODO - use weak references
  /**
   * The casts assume the event's class matches the code: code 4 needs a FileDeletedEvent, or a
   * ClassCastException is thrown. An unknown code is logged, not thrown.
   */
  private[repository] def dispatchEvent(fcl: FileChangeListener, fe: FileEvent, operation: Int) {
    operation match {
      case DATA_CREATED =>   fcl.fileDataCreated(fe)
      case FOLDER_CREATED => fcl.fileFolderCreated(fe)
      case FILE_CHANGED =>   fcl.fileChanged(fe)
      case FILE_DELETED =>   fcl.fileDeleted(fe.asInstanceOf[FileDeletedEvent])
      case FILE_RENAMED =>   fcl.fileRenamed(fe.asInstanceOf[FileRenameEvent])
      case ATTR_CHANGED =>   fcl.fileAttributeChanged(fe.asInstanceOf[FileAttributeEvent])
      case _ => log.warn("Unexpected file event: " + operation)
    }
  }
}

object FCLSupport {
    val DATA_CREATED = 1
    val FOLDER_CREATED = 2
    val FILE_CHANGED = 3
    val FILE_DELETED = 4
    val FILE_RENAMED = 5
    val ATTR_CHANGED = 6
  }
