package com.alvator.arch.repository

import javax.swing.{JTree, ToolTipManager}
import javax.swing.tree.TreePath

import scala.jdk.CollectionConverters._

import com.alvator.repository.{ExtraTodo, TreeNodeFilter}
import com.alvator.repository.tree.RepositoryTreeModel
import com.alvator.v2.repository.{FileObject, Repository}
import nucleus.Elixir

object RepositoryTree {

  /**
   * A tree over the repository showing the nodes the filter accepts, with the icons and labels of
   * the registered explorer.
   */
  def apply(name: String, repository: Repository, filter: TreeNodeFilter): RepositoryTree = {
    val presentation = new RepositoryPresentation(Elixir.get[RepositoryExplorer])
    val model = new RepositoryTreeModel(name, repository, presentation)
    if (filter != null) model.setFilter(filter)
    new RepositoryTree(model, presentation)
  }

  def apply(name: String, repository: Repository, fileType: FileType): RepositoryTree =
    apply(name, repository, Option(fileType).map(new filter.TypeFilter(_)).orNull)
}

/**
 * A JTree for choosing repository files.
 */
class RepositoryTree(model: RepositoryTreeModel, presentation: RepositoryPresentation) extends JTree(model) {

  setRootVisible(false)
  setCellRenderer(new RepositoryCellRenderer(presentation))
  ToolTipManager.sharedInstance.registerComponent(this)

  /**
   * The first selected file, or null.
   */
  def getSelectionJ: FileObject = getSelectionsJ.asScala.headOption.orNull

  def getSelectionsJ: java.util.List[FileObject] = {
    val paths = Option(getSelectionPaths).map(_.toList).getOrElse(Nil)
    paths.flatMap(p => ExtraTodo.asFileObject(p.getLastPathComponent)).asJava
  }

  /**
   * Selects the file and shows it; null clears the selection.
   */
  def setSelectionJ(fo: FileObject): Unit =
    if (fo == null) clearSelection()
    else {
      val path: TreePath = model.getTreePath(ExtraTodo.getFileObjectTreeNode(fo))
      setSelectionPath(path)
      scrollPathToVisible(path)
    }

  def dispose(): Unit = {
    ToolTipManager.sharedInstance.unregisterComponent(this)
    model.dispose()
  }
}
