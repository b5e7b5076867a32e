/*
 * Extends the Swing tree model with a replaceable node filter, node-to-path lookup and a disposal
 * hook.
 */
package com.alvator.repository.tree

import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

import com.alvator.repository.*

trait ITreeModel extends TreeModel {

  def setFilter(filter: TreeNodeFilter): Unit

  def getFilter: TreeNodeFilter

  def getTreePath(node: TreeNode): TreePath

  def dispose(): Unit

}
