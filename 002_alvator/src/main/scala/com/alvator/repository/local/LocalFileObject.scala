/*
 * Wraps a file or directory on the local disk as a node in a tree of file objects, and keeps a
 * cached child list sorted by name. Refresh rebuilds that list from the disk listing and reuses
 * child nodes that have not changed. Each mutating operation (rename, delete, createFolder,
 * createData, closing an output stream) changes the disk first, then patches the cached tree, and
 * then sends an event through the owning file system while the node still holds a dispatcher.
 * Names for new or renamed entries are checked through canonical paths, so they must resolve
 * inside the parent directory.
 */
package com.alvator.repository.local

import java.io._

import com.alvator.i18n.Bundle._
import com.alvator.i18n.I18NUtil
import com.alvator.repository._
import com.alvator.v2.repository.{FileObject, FileSystem}
import org.apache.commons.io.FileUtils

import scala.collection.mutable.{HashMap, ListBuffer}

object LocalFileObject {

  val ATTR_LENGTH = "File-Length"

  /**
   * A directory is removed with its whole contents through commons-io; a plain file uses
   * File.delete, whose false result is ignored here.
   */
  def delete(f: File): Unit = {
    if (f.isDirectory)
      FileUtils.deleteDirectory(f)
    else
      f.delete()
  }

}

class LocalFileObject(
                       val fs: LocalFileSystem,
                       initOptParent: Option[LocalFileObject],
                       localFile: File) extends AbstractFileObject {

  /**
   * This is 0 until this node renames its file or closes an output stream on it, so refresh
   * replaces a data child that was never written through its node, unless the disk time is also 0.
   */
  protected var m_LastKnownModified: Long = _
  protected var m_OptParent = initOptParent
  protected var m_File: File = localFile
  protected var m_Children: List[LocalFileObject] = Nil
  protected var m_Name: String = localFile.getName
  protected var m_Attributes: HashMap[String, Any] = new HashMap[String, Any]()
  /**
   * This starts as the owning file system; delete clears it so that a deleted node sends no more
   * events.
   */
  protected var optEventDispatcher: Option[IEventDispatcher] = Some(fs)

  // Running refresh in the constructor means that building a folder node recursively builds nodes
  // for its whole readable, non-reserved subtree.
  refresh()

  def getFileSystem:FileSystem = fs

  def getOptParent: Option[FileObject] = m_OptParent

  def getLocalFile:File = m_File

  def isRoot: Boolean = m_OptParent.isEmpty

  override def getName: String =
    if (isRoot) ""
    else m_Name

  @throws[IOException]
  override def rename(name: String) : FileObject = m_OptParent match {
    case None =>{
      throw new IOException(ARCH.getString("LocalFileObject.CANNOT_MOVE_ROOT"))
    }
    case Some(parent) =>{
      val oldPath = getPath
      val newFile = childFile(m_File.getParentFile, name, "LocalFileObject.RENAME_FAILED")
      // Using isSameFile lets a rename such as "a.txt" to "A.txt" go ahead where the disk treats
      // both names as one file.
      if (newFile.exists && !java.nio.file.Files.isSameFile(newFile.toPath, m_File.toPath)) {
        throw new IOException(ARCH.getString("LocalFileObject.RENAME_FAILED"))
      }
      if (m_File.renameTo(newFile)) {
        val oldFile= m_File
        m_File= newFile
        m_Name= name
        m_LastKnownModified= m_File.lastModified
        val newPath=getPath
        parent.sortChildren()
        if (isFolder) {
          val oldFileName= oldFile.getAbsolutePath
          val newFileName= newFile.getAbsolutePath
          // Descendants hold absolute File objects, so each one must swap the old path prefix for
          // the new one.
          m_Children.foreach(c => c.parentRenamed(oldFileName, newFileName))
        }
        optEventDispatcher.foreach(
          dispatcher => {
            val ev = new FileRenameEvent(this, oldPath.toString, newPath.toString)
            dispatcher.dispatch(ev, FCLSupport.FILE_RENAMED)
          }
        )
        this
      } else {
        throw new IOException(ARCH.getString("LocalFileObject.RENAME_FAILED"))
      }
    }
  }

  def isFolder: Boolean = m_File.isDirectory

  def isData: Boolean = m_File.isFile

  def lastModified: Long = m_File.lastModified

  /**
    * This method mimics the procedure in <code>SafeOutputStream</code>.
    *
    */
  @throws[IOException]
  def delete(): Unit = m_OptParent match {
    case None => {
      throw new IOException(ARCH.getString("LocalFileObject.CANNOT_DELETE_ROOT"))
    }
    case Some(parent) => {
      ensureDeletable()
      val backup = SafeOutputStream.getBackup(m_File)
      val dummy = SafeOutputStream.getDummy(m_File)
      var ok = true
      if (backup.exists) ok = backup.renameTo(dummy)
      if (ok) ok = m_File.renameTo(backup)
      if (!ok) throw new IOException(ARCH.getString("LocalFileObject.RENAME_FAILED"))
      if (ok) LocalFileObject.delete(dummy)
      val ed = optEventDispatcher
      optEventDispatcher = None
      // FILE_DELETED is sent only when the node was actually found in the parent's list; the event
      // carries its former index.
      val idx = parent.removeChild(this)
      if (idx >= 0) {
        ed.foreach(dispatcher => {
          val ev = new FileDeletedEvent(this, parent, idx)
          dispatcher.dispatch(ev, FCLSupport.FILE_DELETED)
        })
      }
    }
  }

  @throws[FileNotFoundException]
  def getInputStream: InputStream = {
    if (isFolder) {
      val msg = I18NUtil.getString(ARCH, "LocalFileObject.FOLDER_HAS_NO_INPUT_STREAM", getPath)
      throw new FileNotFoundException(msg)
    }
    new FileInputStream(m_File)
  }

  @throws[FileNotFoundException]
  def getOutputStream(append: Boolean): OutputStream =
    // Append mode writes straight into the existing file; otherwise the write goes through
    // SafeOutputStream.
    if (append) new Appender(m_File) else new Outputter(m_File)

  /**
   * This forwards every write to a FileOutputStream opened for appending. On close it records the
   * new timestamp and sends FILE_CHANGED.
   */
  private class Appender(val f: File) extends OutputStream {

    val m_Out = new FileOutputStream(f, true)

    @throws[IOException]
    override def write(i: Int): Unit = {
      m_Out.write(i)
    }

    @throws[IOException]
    override def write(b: Array[Byte]): Unit = {
      m_Out.write(b)
    }

    @throws[IOException]
    override def write(b: Array[Byte], off: Int, len: Int): Unit = {
      m_Out.write(b, off, len)
    }

    @throws[IOException]
    override def close(): Unit = {
      m_Out.close
      m_LastKnownModified = m_File.lastModified
      optEventDispatcher.foreach(dispatcher => {
        val ev = new FileEvent(LocalFileObject.this)
        dispatcher.dispatch(ev, FCLSupport.FILE_CHANGED)
      })
    }
  }

  private class Outputter(val f: File) extends SafeOutputStream(f) {

    @throws[IOException]
    override def close(): Unit = {
      super.close()
      m_LastKnownModified = this.m_File.lastModified
      // A failed write records the timestamp but sends no change event.
      if (!m_HasError) {
        optEventDispatcher.foreach(dispatcher => {
          val ev = new FileEvent(LocalFileObject.this)
          dispatcher.dispatch(ev, FCLSupport.FILE_CHANGED)
        })
      }
    }
  }

  def getChildren: List[FileObject] = m_Children

  @throws[IOException]
  def createFolder(name: String): FileObject = {
    if (isData) {
      throw new UnsupportedOperationException(ARCH.getString("LocalFileObject.NOT_A_FOLDER"))
    }
    if (!canWrite) {
      throw new IOException(ARCH.getString("LocalFileObject.FOLDER_CANNOT_BE_WRITTEN"))
    }
    val folder = childFile(m_File, name, "LocalFileObject.FOLDER_NAME_OR_ACCESS_RIGHTS_ERROR")
    if (folder.exists) {
      throw new IOException(ARCH.getString("LocalFileObject.FOLDER_ALREADY_EXISTS"))
    }
    if (!folder.mkdirs) {
      throw new IOException(ARCH.getString("LocalFileObject.FOLDER_NAME_OR_ACCESS_RIGHTS_ERROR"))
    }

    val fo = fs.newLocalFileObject(Some(this), folder)
    addChild(fo)
    optEventDispatcher.foreach(dispatcher => {
      val ev = new FileEvent(fo)
      dispatcher.dispatch(ev, FCLSupport.FOLDER_CREATED)
    })
    fo
  }

  @throws[IOException]
  def createData(name: String) : FileObject = {
    if (isData) {
      throw new UnsupportedOperationException(ARCH.getString("LocalFileObject.NOT_A_FOLDER"))
    }
    if (!canWrite) {
      throw new IOException(ARCH.getString("LocalFileObject.FILE_CANNOT_BE_WRITTEN"))
    }
    val file = childFile(m_File, name, "LocalFileObject.FILE_NAME_OR_ACCESS_RIGHTS_ERROR")
    if (file.exists) {
      throw new IOException(I18NUtil.getString(ARCH, "LocalFileObject.FILE_ALREADY_EXISTS", file.getAbsolutePath))
    }
    if (!file.createNewFile) {
      throw new IOException(ARCH.getString("LocalFileObject.FILE_NAME_OR_ACCESS_RIGHTS_ERROR"))
    }
    val fo = fs.newLocalFileObject(Some(this),file)
    addChild(fo)
    optEventDispatcher.foreach(dispatcher => {
      val ev = new FileEvent(fo)
      dispatcher.dispatch(ev, FCLSupport.DATA_CREATED)
    })
    fo
  }

  /**
    * A file can be written only when it is OK to write to the file and that the parent is
    * also writeable.
    *
    * @return <code>true</code> if the file is writable.
    */
  def canWrite: Boolean = {
    // Because this is lazy, the parent chain is walked only for existing data files. Example: a
    // writable file in a read-only folder gives false; a path that does not exist gives true.
    lazy val parentCanWrite = m_OptParent.exists(p => p.canWrite)
    if (!m_File.exists) true else if (isData && !parentCanWrite) false else m_File.canWrite
  }

  def canRead: Boolean = m_File.canRead

  def refresh(): FileObject = {
    val oldChildren = m_Children.map(c => (c.m_File, c)).toMap
    // When listFiles returns null, for example on a data node, the result is an empty listing.
    val files = Option(m_File.listFiles()).getOrElse(Array[File]()).toVector.filterNot(isReserved(_))
    val children = new ListBuffer[LocalFileObject]
    files.foreach(f => {
      oldChildren.get(f) match {
        case Some(old) => {
          // Folders are always reused and refreshed. A data child is reused only when its recorded
          // timestamp equals the disk's, and otherwise gets a fresh node. Unreadable entries are
          // dropped, and entries gone from disk vanish without events.
          val fo = if (f.isDirectory || old.m_LastKnownModified == f.lastModified) {
            old.refresh()
            old
          } else {
            fs.newLocalFileObject(Some(this),f)
          }
          if (fo.canRead) children.append(fo)
        }
        case None => {
          val fo = fs.newLocalFileObject(Some(this), f)
          if (fo.canRead) children.append(fo)
        }
      }
    })
    m_Children = children.toList
    sortChildren()
    this
  }

  def isReserved(f:File): Boolean = {
    val name = f.getName
    // Example: "notes.bak", ".git" and "x.sos" are all hidden from listings.
    name.startsWith(".") || name.endsWith(".bak") || name.endsWith(".sos")
  }

  def getLength = m_File.length

  def refresh(f:File):Unit ={}

  def compact():Unit = {}

  /**
   * Returns the index the node had before removal, or -1 when it is not in the list, in which case
   * the list stays unchanged.
   */
  protected def removeChild(obj: LocalFileObject): Int = {
    val idx = m_Children.indexOf(obj)
    if (idx >= 0) {
      m_Children = m_Children.patch(idx,Nil,1)
    }
    idx
  }

  @throws[IOException]
  private def childFile(dir: File, name: String, errorKey: String): File = {
    val f = new File(dir, name)
    val base = dir.getCanonicalPath
    val prefix = if (base.endsWith(File.separator)) base else base + File.separator
    if (!f.getCanonicalPath.startsWith(prefix)) {
      throw new IOException(ARCH.getString(errorKey))
    }
    f
  }

  private def addChild(fo: LocalFileObject): Unit = {
    // Sorting by m_Name gives the same order as sortChildren, because a child is never a root.
    m_Children = (fo::m_Children).sortBy(c => c.m_Name)
  }

  @throws[IOException]
  protected def parentRenamed(oldFileName: String, newFileName: String): Unit = {
    var myName = m_File.getAbsolutePath
    if (myName.startsWith(oldFileName)) {
      myName = newFileName + myName.substring(oldFileName.length)
      m_File = new File(myName)
      if (isFolder) {
        m_Children.foreach(c => c.parentRenamed(oldFileName, newFileName))
      }
    }
    else {
      throw new IOException(ARCH.getString("LocalFileObject.CANNOT_UPDATE_CHILDREN"))
    }
  }

  protected def sortChildren(): Unit = {
    // This uses the default String ordering, so it is case-sensitive and "B" sorts before "a".
    m_Children = m_Children.sortBy(c => c.getName)
  }

}
