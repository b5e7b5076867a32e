package com.alvator.v2.swing

import javax.swing.JTree
import javax.swing.event.{TreeSelectionEvent, TreeSelectionListener}
import javax.swing.tree.{TreeCellRenderer, TreeModel, TreePath}

import scala.swing.Component
import scala.swing.event.ComponentEvent

/**
 * Published by a Tree when its selection changes, with the selected paths.
 */
case class TreeSelection[A](source: Tree[A], paths: List[TreePath]) extends ComponentEvent

/**
 * A scala.swing wrapper around a JTree whose nodes are of type A.
 */
class Tree[A] extends Component {

  override lazy val peer: JTree = new JTree(null: TreeModel) with SuperMixin

  peer.addTreeSelectionListener(new TreeSelectionListener {
    def valueChanged(e: TreeSelectionEvent): Unit = {
      val paths = Option(peer.getSelectionPaths).map(_.toList).getOrElse(Nil)
      publish(TreeSelection(Tree.this, paths))
    }
  })

  def model: TreeModel = peer.getModel

  def model_=(m: TreeModel): Unit = peer.setModel(m)

  def cellRenderer: TreeCellRenderer = peer.getCellRenderer

  def cellRenderer_=(r: TreeCellRenderer): Unit = peer.setCellRenderer(r)

  /**
   * Selects the path and scrolls it into view; None clears the selection.
   */
  def select(path: Option[TreePath]): Unit = path match {
    case Some(p) =>
      peer.setSelectionPath(p)
      peer.scrollPathToVisible(p)
    case None =>
      peer.clearSelection()
  }

  /**
   * The last node of each selected path.
   */
  def selections: List[A] =
    Option(peer.getSelectionPaths).map(_.toList).getOrElse(Nil).map(_.getLastPathComponent.asInstanceOf[A])
}
