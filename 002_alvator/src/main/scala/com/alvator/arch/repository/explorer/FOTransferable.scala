/*
 * Wraps a file object for drag and drop, offering one data flavor picked from its kind, and hands
 * over the file's path as the data.
 */
package com.alvator.arch.repository.explorer

import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.v2.repository.FileObject
import java.awt.datatransfer.{ DataFlavor, Transferable }

object FOTransferable {
  val FolderFlavors = Array(RepositoryExplorer.FOLDER_FLAVOR)
  val FileFlavors = Array(RepositoryExplorer.FILE_FLAVOR)
}

class FOTransferable(
    explorer: RepositoryExplorer,
    val fo:   FileObject
) extends Transferable {

  import FOTransferable._

  override def getTransferDataFlavors =
    // Folders get the folder flavor; a file whose type the explorer knows gets that type's flavor;
    // any other file gets the generic file flavor.
    if (fo.isFolder) FolderFlavors else explorer.getFileType(fo).map(ft => Array(ft.getFlavor())).getOrElse(FileFlavors)

  override def isDataFlavorSupported(flavor: DataFlavor) = getTransferDataFlavors.contains(flavor)

  /**
   * The path is returned for any flavor asked for, without checking it against the offered
   * flavors.
   */
  override def getTransferData(flavor: DataFlavor): Any = fo.getPath
}
