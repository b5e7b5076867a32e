/*
 * Wraps a repository's file objects as TreeNode values for a tree view, and maps tree nodes back
 * to file objects. The object with an empty path becomes one repository root node, backed by the
 * root of the first filesystem. Every other object becomes a node keyed by its path string.
 * Children and parents are built on demand through getFileObjectTreeNode, so nodes are rebuilt on
 * every navigation rather than cached.
 */
package com.alvator.repository

import scala.util.Try
import nucleus._

import com.alvator.v2.repository._

object ExtraTodo {

  def getRootTreeNode(r: Repository): TreeNode = new MyRepositoryTreeNode(r)

  /**
   * An empty path marks the root object, which is sent to the repository node, so the constructor
   * check in MyFOTreeNode is never hit from here.
   */
  def getFileObjectTreeNode(fo: FileObject): TreeNode =
    if (fo.getPath.isEmpty)
      getRootTreeNode(fo.getRepository)
    else
      new MyFOTreeNode(fo)

  private class MyRepositoryTreeNode(val r:Repository) extends TreeNode {
    val path = Path(List())
    /**
     * Throws when the repository has no filesystems; any filesystem after the first is ignored.
     */
    val rootFileSystem = r.getFileSystems.headOption.getOrElse(throw new RuntimeException("Missing root filesystem"))
    val rootFO = rootFileSystem.getRoot
    def getName = "Repository"
    def getChildCount = rootFO.getChildren.length
    def getChild(idx: Int) = getFileObjectTreeNode(rootFO.getChildren(idx))
    def getChildren: List[TreeNode] = rootFO.getChildren.map(fo => getFileObjectTreeNode(fo))
    /**
     * A null parent marks the top of the tree.
     */
    def getParent = null
    def isLeaf = false

    override def toString = "RepositoryTN"
    // Any repository node is treated as equal to any other, and hashes alike
    override def equals(obj:Any) = {
      obj match {
        case that:MyRepositoryTreeNode => true
        case _ => super.equals(obj)
      }
    }
    override def hashCode(): Int = classOf[MyRepositoryTreeNode].hashCode()
  }

  def getFileSystemTreeNode(fs: FileSystem): TreeNode =
    // TODO create fileSystem node
    getRootTreeNode(fs.getRepository)

  /**
   * Each navigation creates fresh wrappers, so equality and hashing use the path string to let two
   * wrappers of the same object match.
   */
  private class MyFOTreeNode(val fo:FileObject) extends TreeNode {
    if (fo.getPath.isEmpty)
      throw new RuntimeException("Should use FO for root treenode")
    def path = fo.getPath
    override def equals(obj:Any) = {
      obj match {
        case other:MyFOTreeNode => other.fo.getPathString == fo.getPathString
        case _ => super.equals(obj)
      }
    }
    override def hashCode(): Int = fo.getPathString.hashCode
    override def getName: String = fo.getName
    override def getChildCount = fo.getChildren.length
    override def getChild(idx: Int) = getFileObjectTreeNode(fo.getChildren(idx))
    def getChildren: List[TreeNode] = fo.getChildren.map(f => getFileObjectTreeNode(f))
    /**
     * An object without a parent hangs under the repository root node.
     */
    override def getParent = fo.getOptParent.map(f => getFileObjectTreeNode(f)).getOrElse(getRootTreeNode(fo.getRepository))
    /**
     * Only data objects are leaves; folders are never leaves, even when they have no children.
     */
    override def isLeaf = fo.isData
    override def toString = "FileObjectTN " + fo.getPathString
  }

  def getFileObject(tn: TreeNode): FileObject = {
    tn match {
      case fon:MyFOTreeNode => fon.fo
      case _ => throw new RuntimeException("getFileObject called on " + tn)
    }
  }

  def asFileObject(obj:Object):Option[FileObject] = {
    obj match {
      case fo:FileObject => Some(fo)
      // The root node is not a MyFOTreeNode, so getFileObject throws; Try turns that into None.
      case tn:TreeNode => Try { getFileObject(tn) }.toOption
      case _ => None
    }
  }
  /**
   * Variant for Java callers that returns null instead of None.
   */
  def asFileObjectJ(obj:Object):FileObject = asFileObject(obj).orNull

  def asFilePath(obj:Any):Option[FilePath] = {
    obj match {
      case fo:FilePath => Some(fo)
      case tn:TreeNode => Try { getFileObject(tn) }.toOption
      case _ => None
    }
  }
  def asFilePathJ(obj:Object):FilePath = asFilePath(obj).orNull

}
