/*
 * Base file system that resolves and creates paths by walking segment by segment from rootFO.
 * Change notifications go through fclSupport. Subclasses supply the root, the listener support,
 * the type and the read-only flag.
 */
package com.alvator.repository

import java.io._

import com.alvator.arch.LoggingHelper2
import com.alvator.util.StringUtil._
import com.alvator.v2.repository.{FileObject, FileSystem}

/*
 *
 * Implements a FileSystem which the multiple providers will subclass
 *
 */
abstract class AbstractFileSystem extends FileSystem with IEventDispatcher with LoggingHelper2 {

  def fclSupport:  FCLSupport
  def rootFO: FileObject

  def getType:     String
  def isReadOnly:  Boolean

  def getRoot: FileObject = rootFO

  def find(path: String): Option[FileObject] = {

    // An unreadable root hides the whole tree, so every lookup returns None.
    if (!rootFO.canRead)
      None
    else if (path.isEmpty)
      Some(rootFO)
    else
      rootFO.find(path)
  }

  @throws[IOException]
  def createFolder(path: String): FileObject = {

    try {
      // Missing segments are created and existing ones are reused, so "a/b" on an empty root
      // creates "a" and then "b" inside it. Only UnsupportedOperationException becomes an
      // IOException.
      val ss = arrayOfSubstrings(path, '/')

      var current = rootFO
      for (s <- ss) {
        val child = current.getChildJ(s)
        current = if (child== null) current.createFolder(s) else child
      }

      current
    }
    catch {
      case t: UnsupportedOperationException =>
        throw new IOException("Can't create folder " + path)
    }
  }

  @throws[IOException]
  def createData(path: String): FileObject = {

    try {
      val ss = arrayOfSubstrings(path, '/')

      var current = rootFO
      for (i<- 0 until ss.length) {

        val child= current.getChildJ(ss(i))

        // Every segment but the last is a folder. An existing last child is returned as is, even
        // if it is a folder.
        if (i< ss.length-1) {
          // intermediate folders
          current= if (child== null) current.createFolder(ss(i)) else child
        } else {
          current= if (child== null) current.createData(ss(i)) else child
        }
      }

      current
    }
    catch {
      case t: UnsupportedOperationException =>
        throw new IOException("Can't create file " + path)
    }
  }

  def hasACL = false // override for ACL providers

  def refresh(): Unit = {
    rootFO.refresh()
    val ev= new FileEvent(rootFO)
    // Listeners receive FILE_CHANGED for the root after it has been refreshed.
    fclSupport.dispatchEvent(ev, FCLSupport.FILE_CHANGED)
  }

  def dispose(): Unit = {
    // do any cleanup here
  }

  def dispatch(ev: FileEvent, operation: Int): Unit = { fclSupport.dispatchEvent(ev, operation) }
}
