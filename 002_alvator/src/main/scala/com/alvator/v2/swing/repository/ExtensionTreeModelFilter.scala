/*
 * Keeps the root and folders that are not backups; a file shows only if it is not a backup and its
 * extension is in extensions.
 */
package com.alvator.v2.swing.repository

trait ExtensionTreeModelFilter extends TreeModelFilter {
  def extensions: List[String]

  def accept(node: TreeNode): Boolean = node match {
    case _: RepositoryTreeNode => true
    case fn: FileObjectTreeNode =>
      if (isBackup(fn.fo))
        false
      else if (fn.fo.isFolder)
        true
      else
        extensions.contains(fn.fo.getExtension)
  }
}
