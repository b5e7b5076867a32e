/*
 * Accepts only parent nodes, and only those that HideBackupFilter also accepts.
 */
package com.alvator.arch.repository.filter

import com.alvator.repository.tree.HideBackupFilter
import com.alvator.repository._

object FolderFilter extends TreeNodeFilter {
  override def accept(node: TreeNode) = node.isParent && HideBackupFilter.accept(node)
}
