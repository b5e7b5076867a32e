/*
 * Adapts a Repository to Swing's TreeModel so a JTree can show it. Child counts, leaf tests and
 * child lookup are all passed on to the TreeNode objects that hang below root. Paths are built by
 * walking each node's parent chain, and FileObjects are matched to nodes one name at a time.
 * Change events go to the registered listeners and must be fired on the event dispatch thread;
 * refresh makes that hop itself.
 */
package com.alvator.v2.swing.repository
import scala.language.`3.0-migration`

import javax.swing.tree.{TreeModel, TreePath}
import scala.collection.mutable.ListBuffer
import javax.swing.event._
import com.alvator.v2.repository.{FileObject, Repository}
import javax.swing._

class RepositoryTreeModel (val name: String, val repository: Repository) extends TreeModel {

  /**
   * Listeners are notified in the order they were added; adding the same listener twice means it
   * is notified twice.
   */
  private val listeners = new ListBuffer[TreeModelListener]()

  def popupMenu(node: Any): Option[JPopupMenu] = None
  def doDoubleClick(node: Any): Unit = ()

  val root = new RepositoryTreeNode(this, repository)

  override def getRoot: AnyRef = root

  /**
   * Reloads the node tree from root, then reports a structure change for the whole tree. Off the
   * EDT the event is queued with invokeLater, so listeners may see it after this method has
   * returned root's refresh result.
   */
  def refresh() = {
    val result = root.refresh()
    val tp = new TreePath(root)
    if (SwingUtilities.isEventDispatchThread) fireStructureChangedEvent(tp)
    else SwingUtilities.invokeLater(() => fireStructureChangedEvent(tp))
    result
  }

  /**
   * Recursive: the parent's path is built first and node is appended, so a node two levels down
   * gives [root, parent, node]. The empty braces make an anonymous subclass because the
   * TreePath(parent, component) constructor is protected.
   */
  def getTreePath(node: TreeNode): TreePath = {
    val parent = node.parent
    parent match {
      case Some(p) => new TreePath(getTreePath(p), node) {}
      case None => new TreePath(node)
    }
  }

  override def getChildCount(parent: scala.AnyRef): Int = {
    parent.asInstanceOf[TreeNode].childCount
  }

  override def isLeaf(node: AnyRef): Boolean = {
    node.asInstanceOf[TreeNode].isLeaf
  }

  override def getChild(parent: scala.AnyRef, idx: Int): TreeNode = {
    children(parent.asInstanceOf[TreeNode])(idx)
  }

  /**
   * indexOf returns -1 when child is not among parent's children, which TreeModel accepts as "not
   * found".
   */
  override def getIndexOfChild(parent: AnyRef, child: AnyRef): Int = {
    children(parent.asInstanceOf[TreeNode]).indexOf(child)
  }

  def normalizeIndex(parent: TreeNode, idx: Int): Int = idx

  override def valueForPathChanged(path: TreePath, newValue: Any): Unit = ()

  override def addTreeModelListener(l: TreeModelListener): Unit = listeners += l

  override def removeTreeModelListener(l: TreeModelListener): Unit = listeners -= l

  def children(parent: TreeNode) = parent.children

  /**
   * Recurses up to the one-part path, then looks up children by name on the way back down; for
   * a/b/c it finds a under root, then b under a, then c under b. Any missing name gives None.
   */
  def getTreeNode (fo: FileObject) : Option[TreeNode] =
    if (fo.getPath.parts.size == 1) root.child(fo.getName) else getTreeNode(fo.getParent).flatMap(p => p.child(fo.getName))

  def getTreePath (fo: FileObject) : Option[TreePath] = getTreeNode(fo).map(n => getTreePath(n))

   // Describes the last node of tp by its parent's path and its index there. Root has no parent,
   // so it yields None and the fire methods below send nothing for it.
   def getEvent (tp: TreePath) : Option[TreeModelEvent] = {
    val n = tp.getLastPathComponent.asInstanceOf[TreeNode]
    n.parent map {parent =>
      val path = getTreePath(parent)
      val cidx : Array[Int] = Array(getIndexOfChild(parent, n))
      val childNodes : Array[AnyRef] = Array(n)
      new TreeModelEvent(this, path, cidx, childNodes)
    }
  }

  def fireInsertedEvent (tp: TreePath): Unit = getEvent(tp) foreach (event => fireInsertedEvent(event))
  def fireChangedEvent (tp: TreePath): Unit = getEvent(tp) foreach (event => fireChangedEvent(event))

  def fireStructureChangedEvent (tp: TreePath): Unit = {
    // require throws IllegalArgumentException when this is called off the EDT.
    require(SwingUtilities.isEventDispatchThread)
    val ev = new TreeModelEvent(this, tp)
    fireStructureChangedEvent(ev)
  }

  def fireInsertedEvent(event: TreeModelEvent) {
    require(SwingUtilities.isEventDispatchThread)
    listeners.foreach(_.treeNodesInserted(event))
  }

  def fireRemovedEvent(event: TreeModelEvent) {
    require(SwingUtilities.isEventDispatchThread)
    listeners.foreach(_.treeNodesRemoved(event))
  }

  def fireChangedEvent(event: TreeModelEvent) {
    require(SwingUtilities.isEventDispatchThread)
    listeners.foreach(_.treeNodesChanged(event))
  }

  def fireStructureChangedEvent(event: TreeModelEvent) {
    require(SwingUtilities.isEventDispatchThread)
    listeners.foreach(_.treeStructureChanged(event))
  }

  def dispose: Unit = ()
  override def toString = s"RepositoryTreeModel: $name"
}
