/*
 * Tree filter that keeps every node except files or folders with a backup extension.
 */
package com.alvator.v2.swing.repository

trait HideBackupsTreeModelFilter extends TreeModelFilter {
  def accept(node: TreeNode): Boolean = node match {
    case _: RepositoryTreeNode => true
    case fn: FileObjectTreeNode => if (isBackup(fn.fo)) false else true
  }
}
