/*
 * Swing tree over the repository whose model labels file nodes by name, shows each node's path as
 * its tooltip and picks icons by folder or file type. The root is hidden, and selections are read
 * directly from the Swing peer's selection paths, then mapped to file objects.
 */
package com.alvator.v2.swing.repository

import scala.swing._
import javax.swing.{ ToolTipManager, Icon => JIcon, JScrollPane }

import com.alvator.arch.MimeInfo2
import com.alvator.v2.repository._
import com.alvator.v2.swing._
import com.alvator.v2.swing.icons._

class RepositoryTree (filter: Option[TreeNodeFilter]) extends Tree[TreeNode] {
  lazy val repository = Repository.getInstance

  // tree toolTips
  // we currently display node.path as the tip
  object RepositoryModel extends RepositoryTreeModel("RepositoryTree", RepositoryTree.this.repository)
    with RepositoryPresentation { 

    override def label (node: Any) = node match {
      case rn: RepositoryTreeNode => "Root"
      case fn: FileObjectTreeNode => fn.fo.getName
      case _                      => ""
    }

    /**
     * Casts every node to TreeNode to read its path, so a node of any other type throws here.
     */
    override def tip (node: Any) : String = node.asInstanceOf[TreeNode].path

    override def icon (node: Any) : Option[JIcon] = node match {
      case fn: FileObjectTreeNode => 
        if (fn.fo.isFolder) Some (Icon.folder)
        else {
          // For files, the icon comes from the MIME type looked up from the file extension.
          Some (MimeInfo2.icon(MimeInfo2.mimeType(fn.fo.getExtension)))
        }
      case _ => None
    }
  }

  model = RepositoryModel

  def refresh () = RepositoryModel.refresh()

  cellRenderer = new TreeNodeRenderer
  // With the root hidden, the "Root" label is never shown and its children appear as top-level
  // entries.
  peer.setRootVisible (false)

  // Swing shows the tip strings only for components registered with the shared ToolTipManager.
  ToolTipManager.sharedInstance.registerComponent (this.peer)
  
  val scrollTree = new ScrollPane (this) 
  def getScroller : JScrollPane = scrollTree.peer

  def setSelection (fo: FileObject) : Unit = setSelection (Option(fo))

  def setSelection (fo: Option[FileObject]) : Unit = {
    select (
      fo flatMap { f => RepositoryModel.getTreePath(f) }
    )
  }

  def getSelection : Option[FileObject] = getSelections.headOption

  def getSelections : List[FileObject] = selections.map(_.fo)

  override def selections: List[TreeNode] = {
    val paths = peer.getSelectionPaths
    // A null or empty path array becomes Nil, so headOption in getSelection yields None when
    // nothing is selected.
    if (paths == null || paths.isEmpty) Nil
    else paths.toList map { tp => tp.getLastPathComponent.asInstanceOf[TreeNode] }
  }
}
