/*
 * Serves as the drop target for the repository explorer tree, taking both files from outside the
 * program and repository items dragged inside it. The drag callbacks accept a drag only over a row
 * whose folder is writable, and only when the drag offers a flavor from m_DTLFileTypes; a data
 * node counts as its parent folder. On drop, doDrop chooses one of two paths by the first matching
 * flavor. doDropExternalFile copies or moves java.io.File trees through the copy/move helpers,
 * asking before each overwrite. doDropOther copies or moves a single repository FileObject named
 * by a Path.
 */
package com.alvator.arch.repository.explorer

import java.awt.dnd._
import java.awt.datatransfer.{DataFlavor, Transferable}
import java.io.File
import javax.swing.JOptionPane

import com.alvator.arch.repository.RepositoryExplorer
import nucleus.{ELX, Path}
import com.alvator.arch.ElixirJ._
import com.alvator.arch.repository.explorer.DTL.DropInProgress
import com.alvator.repository.{ExtraTodo, PasteUtil}
import nucleus.LoggingHelper

import scala.jdk.CollectionConverters._
import com.alvator.i18n.Bundle.{ARCH => rb}
import com.alvator.v2.repository.FileObject
import nucleus.Elixir
import com.alvator.arch.ElixirFrame
import com.alvator.arch.repository.RepositoryAttributes
import com.alvator.arch.ARM
import com.alvator.v2.repository.Repository

/**
 * Fold state used by the top-level external drop and by the folder recursion; only the top level
 * adds to added.
 */
object DTL {
  // continue becomes false once the user cancels an overwrite prompt
  case class DropInProgress(continue: Boolean = true, added: Set[FileObject] = Set.empty)
}

class DTL(explorer: RepositoryExplorer) extends DropTargetListener with LoggingHelper{
  import RepositoryExplorer._
  
  /**
   * Fetched from the explorer on first use, not when the listener is built.
   */
  lazy val tree = explorer.getTree
  
  /**
   * Rejects when drag-and-drop is off, when the pointer is over no row (getRowForLocation gives
   * -1) or when no listed flavor is offered. Otherwise it accepts the user's current action only
   * if the target folder is writable.
   */
  override def dragEnter(dtde: DropTargetDragEvent): Unit = {
    val pt = dtde.getLocation
    val row = tree.getRowForLocation(pt.x, pt.y)
    if (!explorer.allowDragAndDrop || row < 0 || !isDataFlavorSupported(dtde)) {
      dtde.rejectDrag
      return
    }

    val tpath = tree.getPathForRow(row)
    val tn = tpath.getLastPathComponent.asInstanceOf[com.alvator.repository.TreeNode]
    var fo = ExtraTodo.getFileObject(tn)
    if (fo.isData) fo = fo.getParent
    if (fo.canWrite) dtde.acceptDrag(dtde.getDropAction)
    else dtde.rejectDrag()

  }
  
  /**
   * Runs the same check as dragEnter on every pointer move, and also rejects a data node that has
   * no parent.
   */
  override def dragOver(dtde: DropTargetDragEvent): Unit = {
    val pt = dtde.getLocation
    val row = tree.getRowForLocation(pt.x, pt.y)
    if (!explorer.allowDragAndDrop || row < 0 || !isDataFlavorSupported(dtde)) {
      dtde.rejectDrag
      return
    }

    val tpath = tree.getPathForRow(row)
    val tn = tpath.getLastPathComponent.asInstanceOf[com.alvator.repository.TreeNode]
    var fo = ExtraTodo.getFileObject(tn)
    if (fo.isData) fo = fo.getParent
    if ((fo != null) && fo.canWrite) dtde.acceptDrag(dtde.getDropAction)
    else dtde.rejectDrag()
  }
  
  /**
   * Accepts the new action without checking the target again; the next dragOver checks it.
   */
  override def dropActionChanged(dtde: DropTargetDragEvent): Unit = {
    dtde.acceptDrag(dtde.getDropAction)
  }
  
  override def dragExit(dtde: DropTargetEvent): Unit = {}
  
  override def drop(dtde: DropTargetDropEvent): Unit = {
    // The wait cursor is set around the whole drop, and finally restores the arrow even if doDrop
    // throws.
    val f = Elixir.get(classOf[ElixirFrame])
    try {
      f.setWaitCursor
      doDrop(dtde)
    } finally {
      f.setArrowCursor
    }
  }
  
  private def doDrop(dtde: DropTargetDropEvent): Unit = {
    val pt = dtde.getLocation
    val row = tree.getRowForLocation(pt.x, pt.y)
    if (!explorer.allowDragAndDrop || row < 0)  {
      doReject(dtde)
      return
    }

    // The drop is accepted before the flavor is matched; the None case below then rejects it.
    dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE)
    val t = dtde.getTransferable

    // find keeps the order of m_DTLFileTypes, so the external path is taken only when neither
    // FILE_FLAVOR nor FOLDER_FLAVOR is offered.
    getDataFlavorSupported(t) match {
      case Some(EXTERNAL_FILE_FLAVOR) =>
        doDropExternalFile(dtde, row, t)
        
      case Some(f) =>
        doDropOther(dtde, row, t, f)  
        
      case None =>
        doReject(dtde)
    }
  }
  
  private def doReject(dtde: DropTargetDropEvent): Unit = {
    dtde.rejectDrop
    dtde.dropComplete(false)
  }
  
  /**
   * Resolves the target folder as the drag checks do, then applies the drop action to each dropped
   * file. It completes the drop true even when some files were skipped.
   */
  private def doDropExternalFile(dtde: DropTargetDropEvent, row: Int, t: Transferable): Unit = {
    val tpath = tree.getPathForRow(row)
    val tn = tpath.getLastPathComponent.asInstanceOf[com.alvator.repository.TreeNode]
    if (tn == null) { dtde.dropComplete(false); return }
    var fo2 = ExtraTodo.getFileObject(tn)
    if (fo2.isData) fo2 = fo2.getParent
    if (!fo2.canWrite) { dtde.dropComplete(false); return }
    try {
      dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE)
      val fileList = getFileList(t)
      
      // Example with three files and COPY: the first is new, so added becomes {a}. The second hits
      // an existing name and the user answers No, so continue stays true. The third gets Cancel,
      // so continue becomes false and any later file is passed through unchanged. An action other
      // than COPY or MOVE skips every file.
      val result = fileList.foldLeft(DropInProgress()){ case (inProgress, file) =>
        if (inProgress.continue && dtde.getDropAction == DnDConstants.ACTION_COPY) {
          copy(file, fo2) match {
            case Right(dst) =>
              inProgress.copy(added = inProgress.added + dst)
            case Left(ret) =>
              inProgress.copy(continue = ret != JOptionPane.CANCEL_OPTION)
          }
        }
        else if (inProgress.continue && dtde.getDropAction == DnDConstants.ACTION_MOVE) {
          move(file, fo2) match {
            case Right(dst) =>
              inProgress.copy(added = inProgress.added + dst)
            case Left(ret) =>
              inProgress.copy(continue = ret != JOptionPane.CANCEL_OPTION)
          }
        }
        else {
          inProgress
        }
      }
      // Selects only the objects created at top level; this set may be empty.
      explorer.select(result.added)
      dtde.dropComplete(true)
    } catch {
      // Failures are logged at info level, reported to the user and are not rethrown.
      case ex: Exception =>
        ELX.info(s"drop failed: $ex")
        dtde.dropComplete(false)
        userError(s"drop failed: $ex")
    }
  }

  /**
   * Moves or copies one repository item. The transfer data is cast to Path and resolved through
   * the Repository, and MOVE falls back to COPY when the source has no writable parent.
   */
  private def doDropOther(dtde: DropTargetDropEvent, row: Int, t: Transferable, flavor: DataFlavor): Unit = {
    try {
      val path = t.getTransferData(flavor).asInstanceOf[Path]
      val r = Elixir.get[Repository]
      val fo = r.getFileJ(path.toString)
      ELX.info(s"drop ${fo.getPath}")
    
      val tpath = tree.getPathForRow(row)
      val tn = tpath.getLastPathComponent.asInstanceOf[com.alvator.repository.TreeNode]
      if (tn == null) { dtde.dropComplete(false); return }
      var fo2 = ExtraTodo.getFileObject(tn)
      if (fo2.isData) fo2 = fo2.getParent
      if (!fo2.canWrite) { dtde.dropComplete(false); return }
  
      val canMove = (fo.getParent != null) && fo.getParent.canWrite
      var action = dtde.getDropAction
      if (!canMove && (action == DnDConstants.ACTION_MOVE)) {
        action = DnDConstants.ACTION_COPY
      }
  
      if (action == DnDConstants.ACTION_COPY) {
        // Copies under a name chosen by PasteUtil, so a copy into the source's own folder does not
        // collide.
        explorer.select(copy(fo, fo2))
        dtde.acceptDrop(action)
        dtde.dropComplete(true)
        return
      }
  
      // The reference test stops a move into the folder the item is already in. A moved item whose
      // PanelView attribute is set shows an error instead. Both cases reach dropComplete(false)
      // below.
      if ((action == DnDConstants.ACTION_MOVE) && (fo2 ne fo.getParent)) {
        if (RepositoryAttributes.get(fo,"PanelView") != null) {
          userError(rb.getString("RepositoryExplorer.CANT_MOVE_OPEN_FILE"))
        }
        else {
          explorer.select(move(fo, fo2))
          dtde.acceptDrop(action)
          dtde.dropComplete(true)
          return
        }
      }
      dtde.dropComplete(false)
    } catch {
      case ex: Exception =>
        ELX.info(s"drop failed: $ex")
        dtde.dropComplete(false)
        userError(s"drop failed: $ex")
    }
  }
  
  private def getFileList(t: Transferable): List[File] = {
    // Casts the transfer data to a Java list of File and converts it to an immutable Scala list.
    t.getTransferData(EXTERNAL_FILE_FLAVOR).asInstanceOf[java.util.List[File]].asScala.toList 
  }
  
  /**
   * Order decides the drop path in getDataFlavorSupported; the explorer's own file types come
   * last. It is built once, on first use.
   */
  lazy val m_DTLFileTypes: List[DataFlavor] = {
    val extras = explorer.getFileTypes().map(_.getFlavor).toList
    FILE_FLAVOR :: FOLDER_FLAVOR :: EXTERNAL_FILE_FLAVOR :: extras
  }
  
  private def getDataFlavorSupported(t: Transferable): Option[DataFlavor] =
    m_DTLFileTypes.find(f => t.isDataFlavorSupported(f))
  
  private def isDataFlavorSupported(dtde: DropTargetDragEvent): Boolean =
    m_DTLFileTypes.exists(f => dtde.isDataFlavorSupported(f))

  /**
   * Clears PanelView, DataSource and RawReport on the new copy, so these attributes are not
   * carried over from the source.
   */
  private def copy(from: FileObject, toDir: FileObject): FileObject = {
    val name = PasteUtil.getNewName(toDir, from.getName)
    val theCopy = from.copy(toDir, name)

    RepositoryAttributes.set(theCopy, "PanelView", null)
    RepositoryAttributes.set(theCopy, "DataSource", null)
    RepositoryAttributes.set(theCopy, "RawReport", null)
    theCopy
  }

  private def move(from: File, toDir: FileObject): Either[Int, FileObject] =
    // The source is deleted only after the copy returns Right, so a declined or cancelled
    // overwrite keeps the source. A folder's children are moved one by one, so the folder is
    // deleted once it is empty and keeps any child that was not moved.
    copy(from, toDir, moving = true) map { dst =>
      from.delete()
      dst
    }

  /**
   * Without a same-named child in toDir, the entry is created and filled with no prompt. With one,
   * the choice goes by whether the source and the existing target are files or folders. Left
   * carries NO_OPTION or CANCEL_OPTION from the overwrite prompt; moving is passed down so folder
   * children are moved too.
   */
  private def copy(from: File, toDir: FileObject, moving: Boolean = false): Either[Int, FileObject] = {
    toDir.getChild(from.getName) match {

      case Some(dst) =>
        if (from.isFile) {
          ELX.info(s"from ${from.getAbsolutePath} is file")
          if (dst.isData) {
            ELX.info("Copying file over file")
            fileOverFile(from, dst)
          }
          else {
            ELX.info("Copying file over folder")
            fileOverFolder(from, dst)
          }
        }
        else {
          ELX.info(s"from ${from.getAbsolutePath} is folder")
          if (dst.isData) {
            ELX.info("Copying folder over file")
            folderOverFile(from, dst, moving)
          }
          else {
            ELX.info("Copying folder over folder")
            folderOverFolder(from, dst, moving)
          }
        }
        
      case None =>
        if (from.isFile) {
          val dst = toDir.createData(from.getName)
          Right(proceedWithCopyFile(from, dst))
        }
        else {
          val dst = toDir.createFolder(from.getName)
          Right(proceedWithCopyFolder(from, dst, moving))
        }
    }
  }

  /**
   * Merges into the existing folder without asking; each child then meets its own collision check.
   */
  private def folderOverFolder(fromFolder: File, dst: FileObject, moving: Boolean): Either[Int, FileObject] =
    Right(proceedWithCopyFolder(fromFolder, dst, moving))
    
  /**
   * After Yes, the existing data object is deleted and a folder of the same name is created in its
   * place.
   */
  private def folderOverFile(fromFolder: File, dst: FileObject, moving: Boolean): Either[Int, FileObject] = {
    val ret = JOptionPane.showConfirmDialog (
      explorer.m_Panel,
      s"Target ${fromFolder.getName} already exists. Overwrite?"
    )
    // Only Yes goes ahead with the overwrite; closing the dialog counts as Cancel.
    if (ret == JOptionPane.NO_OPTION) Left(JOptionPane.NO_OPTION)
    else if (ret != JOptionPane.YES_OPTION) Left(JOptionPane.CANCEL_OPTION)
    else {
      dst.delete()
      val dst2 = dst.getParent.createFolder(dst.getName)
      Right(proceedWithCopyFolder(fromFolder, dst2, moving))
    }
  }
    
  /**
   * After Yes, the existing folder is deleted and replaced by an empty data object before the
   * bytes are written.
   */
  private def fileOverFolder(fromFile: File, dst: FileObject): Either[Int, FileObject] = {
    val ret = JOptionPane.showConfirmDialog (
      explorer.m_Panel,
      s"Target ${fromFile.getName} already exists. Overwrite?"
    )
    if (ret == JOptionPane.NO_OPTION) Left(JOptionPane.NO_OPTION)
    else if (ret != JOptionPane.YES_OPTION) Left(JOptionPane.CANCEL_OPTION)
    else {
      dst.delete()
      val dst2 = dst.getParent.createData(dst.getName)
      Right(proceedWithCopyFile(fromFile, dst2))
    }
  }
    
  /**
   * After Yes, the existing object is written over in place and not deleted first.
   */
  private def fileOverFile(fromFile: File, dst: FileObject): Either[Int, FileObject] = {
    val ret = JOptionPane.showConfirmDialog (
      explorer.m_Panel,
      s"Target ${fromFile.getName} already exists. Overwrite?"
    )
    if (ret == JOptionPane.NO_OPTION) Left(JOptionPane.NO_OPTION)
    else if (ret != JOptionPane.YES_OPTION) Left(JOptionPane.CANCEL_OPTION)
    else Right(proceedWithCopyFile(fromFile, dst))
  }
    
  /**
   * listFiles returns null for a non-directory or an I/O error, which is treated here as no
   * children. A Cancel from a child stops only the remaining siblings in this folder. The method
   * still returns dst, and the caller wraps it in Right, so the outer loop keeps going.
   */
  private def proceedWithCopyFolder(folder: File, dst: FileObject, moving: Boolean): FileObject = {
    val children = Option(folder.listFiles()).getOrElse(Array[File]())
    
    children.foldLeft(DropInProgress()){case (inProgress, c) =>
      if (inProgress.continue) {
        (if (moving) move(c, dst) else copy(c, dst)) match {
          case Right(dst) =>
            inProgress
          case Left(ret) =>
            inProgress.copy(continue = ret != JOptionPane.CANCEL_OPTION)
        }
      }
      else {
        inProgress
      }
    }
    dst
  }
  
  private def proceedWithCopyFile(from: File, dst: FileObject): FileObject = {
    // ARM manages both streams, and transferTo copies every byte from the source file into dst's
    // output stream.
    ARM.run { arm =>
      val is = arm.manage(new java.io.FileInputStream(from))
      val os = arm.manage(dst.getOutputStream)
      is.transferTo(os)
    }
    dst
  }

  private def move(from: FileObject, toDir: FileObject): FileObject = {
    // The new name comes from PasteUtil.getNewName for the target folder, and the result of
    // from.move is returned to be selected.
    val name = PasteUtil.getNewName(toDir, from.getName)
    from.move(toDir, name)
  }
}
