/*
 * Swing tree nodes over a repository's file objects. A RepositoryTreeNode is a root with no name,
 * whose children are the top-level entries of each file system root. A FileObjectTreeNode wraps
 * one FileObject and reads its children only when they are first asked for. Each node adds itself
 * to its parent when it is constructed, and parents keep their children sorted by name, so
 * creating a node is enough to link it into the tree.
 */
package com.alvator.v2.swing.repository

import javax.swing.Icon
import javax.swing.SwingUtilities
import com.alvator.v2.repository.FileObject

import scala.collection.mutable.ListBuffer

sealed trait TreeNode {
  def name: String
  def path: String
  def icon: Option[Icon]
  def childCount: Int
  def child(idx: Int): Option[TreeNode]
  def child(name: String): Option[TreeNode]
  def children : List[TreeNode]
  def parent: Option[TreeNode]
  def isLeaf: Boolean
  def removeChild(child: TreeNode): Unit
  def addChild(child: TreeNode): Unit
  def model: RepositoryTreeModel
  def fo: FileObject
}

class RepositoryTreeNode(val model: RepositoryTreeModel, val repository: com.alvator.v2.repository.Repository) extends TreeNode {

  private var _children = ListBuffer[TreeNode]()

  refresh()

  val fo: FileObject = null
  val name = ""
  val icon: Option[Icon] = None
  val path = ""
  val parent: Option[TreeNode] = None
  val isHidden = false
  val isLeaf = false

  def child(name: String) = children.find(_.name == name)

  def refresh(): Unit = {
    _children.clear
    repository.getFileSystems.foreach { fs =>
      // Creating a node is what adds it: the FileObjectTreeNode constructor calls addChild on this
      // root, which sorts again each time.
      fs.getRoot.getChildren.foreach(c => new FileObjectTreeNode(model, Some(this), c))
    }
    sortChildren()
  }

  def children = _children.toList
  def child(idx: Int) = _children.lift(idx)
  def childCount = _children.size

  def addChild(child: TreeNode): Unit = {
    _children += child
    sortChildren()
  }

  def removeChild(child: TreeNode): Unit = {
    _children -= child
  }

  def getTreePath = model.getTreePath(this)

  private def sortChildren(): Unit = {
    _children = _children.sortWith((a, b) => a.name.compareTo(b.name) < 0)
  }
}

class FileObjectTreeNode(val model: RepositoryTreeModel, val parent: Option[TreeNode], val fo: FileObject) extends TreeNode {

  /**
   * Records whether the children have been read from fo; refresh clears it so that the next access
   * reads them again.
   */
  private var _loaded = false
  private var _children = ListBuffer[TreeNode]()

  parent.foreach(_.addChild(this))

  def refresh(): Unit = {
    _loaded = false
    _children.clear
  }

  def ensureChildrenLoaded(): Unit = {
    synchronized {
      if (!_loaded) {
        // This is set before any children are created because each new child calls addChild, which
        // calls ensureChildrenLoaded again; the re-entrant lock and the flag stop that inner call
        // from loading a second time.
        _loaded = true
        // Children whose extension is bak are left out of the tree.
        fo.getChildren.filterNot( _.getExtension == "bak"). foreach(c => new FileObjectTreeNode(model, Some(this), c))
        sortChildren()
      }
    }
  }

  def children = {
    ensureChildrenLoaded()
    _children.toList
  }

  /**
   * If the name is not found, the children are read again from fo and searched once more, so a
   * file added since the first load is found; the result is None only if it is still missing.
   */
  def child(name: String) : Option[TreeNode] = {
    val optN = children.find(_.name == name)

    if (optN.isDefined) {
      optN
    }
    else {
      refresh()
      ensureChildrenLoaded()
      val ret = children.find(_.name == name)

      // the children were rebuilt as new nodes, so the structure has changed
      // make sure we fire to update client on this change

      if (SwingUtilities.isEventDispatchThread) {
        model.fireStructureChangedEvent(model.getTreePath(this))
      } else {
        val node = this
        SwingUtilities.invokeLater(new Runnable {
          def run(): Unit = model.fireStructureChangedEvent(model.getTreePath(node))
        })
      }

      ret
    }
  }

  def child(idx: Int) = {
    ensureChildrenLoaded()
    _children.lift(idx)
  }

  def childCount = {
    ensureChildrenLoaded()
    _children.size
  }

  def addChild(child: TreeNode): Unit = {
    ensureChildrenLoaded()
    // Any child with the same name is replaced, so copying or moving over an existing file leaves
    // a single node for that name.
    _children.find(c => c.name == child.name).foreach(c => _children -= c)
    _children += child
    sortChildren()
  }

  def removeChild(child: TreeNode): Unit = {
    // If the children were never loaded there is nothing to remove; the next load reads fo afresh.
    if (_loaded) _children -= child
  }

  def name = fo.getName
  def path = fo.getPathString

  def icon: Option[Icon] = {
    if (!isLeaf) None
    else Some(com.alvator.v2.swing.icons.Icon.unknownFile)
  }

  def isLeaf = fo.isData

  override def toString = name

  private def sortChildren(): Unit = {
    _children = _children.sortWith((a, b) => a.name.compareTo(b.name) < 0)
  }

  /**
   * The new node attaches itself to toDir under the given name, and this node stays where it is.
   */
  def copy(toDir: FileObjectTreeNode, name: String) = {
    val fo2 = fo.copy(toDir.fo, name)
    new FileObjectTreeNode(model, Some(toDir), fo2)
  }

  def move(toDir: FileObjectTreeNode, name: String) = {
    val fo2 = fo.move(toDir.fo, name)
    // The old node is detached from its previous parent, and the node for the moved file joins
    // toDir.
    parent.foreach(p => p.removeChild(this))
    new FileObjectTreeNode(model, Some(toDir), fo2)
  }

  def delete(): Unit = {
    fo.delete()
    parent.foreach(p => p.removeChild(this))
  }

  def getTreePath = model.getTreePath(this)
}
