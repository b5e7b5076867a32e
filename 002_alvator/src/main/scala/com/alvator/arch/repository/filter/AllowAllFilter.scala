/*
 * A tree node filter whose accept just defers to HideBackupFilter; all returns this object.
 */
package com.alvator.arch.repository.filter

import com.alvator.repository.tree.HideBackupFilter
import com.alvator.repository._

object AllowAllFilter extends TreeNodeFilter {
  override def accept(node: TreeNode) = HideBackupFilter.accept(node)

  def all: TreeNodeFilter = this
}
