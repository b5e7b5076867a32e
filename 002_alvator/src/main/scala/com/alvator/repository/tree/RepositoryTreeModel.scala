package com.alvator.repository.tree

import javax.swing.*
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreePath

import scala.collection.mutable.{
  HashMap as MMap,
  ListBuffer as MList
}

import com.alvator.repository.*
import com.alvator.ui.IPresentation
import com.alvator.ui.SwingEventThreadProxy
import com.alvator.ui.tree.TreeModelEx
import com.alvator.v2.repository.Repository
import nucleus.LoggingHelper
import nucleus.Path

class RepositoryTreeModel(val m_Name: String, val r: Repository, val m_Presentation: IPresentation) extends TreeModelEx with ITreeModel with LoggingHelper:

  final private val m_Listeners = new MList[TreeModelListener]()
  final private val m_FCL: FileChangeListener = SwingEventThreadProxy.newInstance(classOf[FileChangeListener], new RepositoryTreeModelFCL(this))
  private var m_Filter: TreeNodeFilter = HideBackupFilter

  /**
   * Keyed by parent path. Each entry holds that parent's filtered children and when they were
   * fetched.
   */
  private val cachedChildren = new MMap[Path, RepositoryTreeModel.Children]()

  val m_Repository: Repository = r

  m_Repository.addFileChangeListener(m_FCL)

  // Construction must happen on the event dispatch thread, or an AssertionError is thrown.
  assertSwingThread()

  /**
   * Sets the filtering criteria used to determine which nodes are hidden and
   * which ones are visible.
   *
   * @param filter
   * the {@link TreeNodeFilter} object which will provide the
   * acceptance criteria for visible nodes.
   */
  override def setFilter(filter: TreeNodeFilter): Unit = m_Filter = filter // TODO refresh?

  override def getFilter: TreeNodeFilter = m_Filter

  override def getIcon(o: Any): Icon = {
    assertSwingThread()
    m_Presentation.getIcon(o)
  }

  override def getLabel(o: Any): String = {
    assertSwingThread()
    m_Presentation.getLabel(o)
  }

  override def setLabel(o: Any, s: String): Unit = {}

  override def getPopupMenu(o: Any): JPopupMenu = null

  /** Tells the model to update its content due to structural changes. */
  def refresh(): Unit =
    val root = getRoot.asInstanceOf[TreeNode]
    fireStructureChangedEvent(getTreePath(root))

  override def doDoubleClick(o: Any): Unit = assertSwingThread()

  /** Returns the root of the tree */
  override def getRoot: Any =
    assertSwingThread()
    ExtraTodo.getRootTreeNode(m_Repository)

  /** Returns the path of the given tree node. */
  override def getTreePath(node: TreeNode): TreePath =
    assertSwingThread()
    // buildPathList runs from the node up to the root, so it is reversed to give the root-first
    // order TreePath expects.
    TreePath(buildPathList(node).toArray[AnyRef].reverse)

  /** Lists the given node followed by its ancestors up to the root. */
  def buildPathList(node: TreeNode): List[TreeNode] =
    Option(node) match
      // Recursion ends at the first null parent, which is treated as the root.
      case Some(n) => n :: Option(node.getParent).map(buildPathList).getOrElse(Nil)
      case None => Nil

  override def getChildCount(parent: Any): Int =
    assertSwingThread()
    parent match
      case (p: TreeNode) => getChildren(p).size
      case _ => 0

  override def isLeaf(node: Any): Boolean =
    assertSwingThread()
    node match
      // Leafness comes from the node, not the filter. A node whose children are all hidden reports
      // zero children but is not a leaf.
      case (n: TreeNode) => n.isLeaf
      case _ => true

  override def getChild(parent: Any, index: Int): Any =
    assertSwingThread()
    parent match
      // An out-of-range index yields null rather than an exception.
      case (p: TreeNode) => getChildren(p).lift(index).orNull
      case _ => null

  override def getIndexOfChild(parent: Any, child: Any): Int =
    assertSwingThread()
    parent match
      // Gives -1 when the child is not among the filtered children.
      case (p: TreeNode) => getChildren(p).indexOf(child)
      case _ => -1

  /** Invoked when a value changes in the tree. */
  override def valueForPathChanged(path: TreePath, newValue: Any): Unit = {}

  /** Adds a listener to the model. */
  override def addTreeModelListener(l: TreeModelListener): Unit = m_Listeners += l // TODO technically Set

  /** Removes a listener from the model. */
  override def removeTreeModelListener(l: TreeModelListener): Unit = m_Listeners -= l // TODO technically Set

  protected def getChildren(parent: TreeNode): List[TreeNode] =
    assertSwingThread()
    val now = System.currentTimeMillis()
    cachedChildren.get(parent.path) match
      // Entries are reused only while younger than CacheLimit ms: ts 10000 is reused at now 14999
      // but refetched at now 15000.
      case Some(value) if (value.ts > (now - RepositoryTreeModel.CacheLimit)) => value.nodes
      case _ =>
        // Children are filtered with the filter current at fetch time. setFilter does not clear
        // the cache, so a new filter shows only after entries expire or an event clears them.
        val ret = parent.getChildren.filter(accept)
        cachedChildren.put(parent.path, RepositoryTreeModel.Children(now, ret))
        ret

  protected def accept(node: TreeNode): Boolean = m_Filter.accept(node)

  /**
   * Fires a <b>TreeModelInsertedEvent</b> indicating that a node has been added
   * to the tree.
   */
  def fireInsertedEvent(tp: TreePath, cidx: Array[Int], children: Array[AnyRef]): Unit = {
    assertSwingThread()
    val ev = new TreeModelEvent(this, tp, cidx, children)
    fireInsertedEvent(ev)
  }

  /**
   * Fires a <b>TreeModelRemovedEvent</b> indicating that a node has been
   * removed from the tree.
   */
  def fireRemovedEvent(tp: TreePath, cidx: Array[Int], children: Array[AnyRef]): Unit = {
    assertSwingThread()
    val ev = new TreeModelEvent(this, tp, cidx, children)
    fireRemovedEvent(ev)
  }

  /**
   * Fires a <b>TreeModelChangedEvent</b> indicating that a node has been
   * modified.
   */
  def fireChangedEvent(tp: TreePath, cidx: Array[Int], children: Array[AnyRef]): Unit = {
    assertSwingThread()
    val ev = new TreeModelEvent(this, tp, cidx, children)
    fireChangedEvent(ev)
  }

  /**
   * Fires a <b>TreeModelInsertedEvent</b> indicating that a node has been added
   * to the tree.
   */
  def fireInsertedEvent(tp: TreePath): Unit = {
    assertSwingThread()
    val ev = new TreeModelEvent(this, tp)
    fireInsertedEvent(ev)
  }

  /**
   * Fires a <b>TreeModelRemovedEvent</b> indicating that a node has been
   * removed from the tree.
   */
  def fireRemovedEvent(tp: TreePath): Unit = {
    assertSwingThread()
    val ev = new TreeModelEvent(this, tp)
    fireRemovedEvent(ev)
  }

  /**
   * Fires a <b>TreeModelChangedEvent</b> indicating that a node has been
   * modified.
   */
  def fireChangedEvent(tp: TreePath): Unit = {
    assertSwingThread()
    val ev = new TreeModelEvent(this, tp)
    fireChangedEvent(ev)
  }

  /**
   * Fires a <b>TreeModelStructureChangedEvent</b> indicating that the structure
   * below a node has changed.
   */
  def fireStructureChangedEvent(tp: TreePath): Unit = {
    assertSwingThread()
    val ev = new TreeModelEvent(this, tp)
    fireStructureChangedEvent(ev)
  }

  override def dispose(): Unit = {
    assertSwingThread()
    this.clearCache()
    // Must be the same proxied instance that was registered in the constructor.
    m_Repository.removeFileChangeListener(m_FCL)
  }

  override def toString: String = s"RepositoryTreeModel: ${m_Name}"

  private def fireInsertedEvent(event: TreeModelEvent): Unit = {
    assertSwingThread()
    // The whole cache is dropped before notifying, so listeners that call back into the model see
    // fresh children.
    clearCache()
    m_Listeners.foreach(_.treeNodesInserted(event))
  }

  private def fireRemovedEvent(event: TreeModelEvent): Unit = {
    assertSwingThread()
    clearCache()
    m_Listeners.foreach(_.treeNodesRemoved(event))
  }

  private def fireChangedEvent(event: TreeModelEvent): Unit = {
    assertSwingThread()
    clearCache()
    m_Listeners.foreach(_.treeNodesChanged(event))
  }

  private def fireStructureChangedEvent(event: TreeModelEvent): Unit = {
    assertSwingThread()
    clearCache()
    m_Listeners.foreach(_.treeStructureChanged(event))
  }

  /*
	 * normalizeIndex
	 *
	 * Given an index within the tree model, based on an unfiltered tree
	 * children, this method will return the index of the same node based on the
	 * current filtering criteria.
	 */
  def normalizeIndex(parent: TreeNode, idx: Int): Int =
    // Counts accepted children before idx in the unfiltered list. For children a.bak, b, c and idx
    // 2, this returns 1. It reads the node directly, not the cache.
    var pos = 0
    for (i <- 0 until idx)
      if accept(parent.getChild(i)) then
        pos += 1
    pos

  def clearCache(path: Path): Unit = cachedChildren.remove(path)

  def clearCache(): Unit = cachedChildren.clear()

  private[tree] def assertSwingThread(): Unit =
    if (!SwingUtilities.isEventDispatchThread) {
      // Thrown explicitly, so the check runs whether or not JVM assertions are enabled.
      throw AssertionError("Not Swing Thread")
    }

  def dump(): Unit = dump(ExtraTodo.getRootTreeNode(m_Repository), "")

  def dump(n: TreeNode, indent: String): Unit =
    println(s"${indent}${n.getName} with ${n.getChildCount} children")
    // Walks the unfiltered children, bypassing both the cache and the filter.
    n.getChildren.foreach(c => dump(c, s"${indent}--"))

object RepositoryTreeModel:
  /**
   * Milliseconds, compared against System.currentTimeMillis.
   */
  val CacheLimit: Int = 5000
  final case class Children(ts: Long, nodes: List[TreeNode])
