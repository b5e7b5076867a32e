/*
 * Hides nodes with backup-style or dot-prefixed names; the class form uses the same rule as the
 * singleton.
 */
package com.alvator.repository.tree

import com.alvator.repository.*

object HideBackupFilter extends TreeNodeFilter {
  override def accept(node: TreeNode): Boolean = {
    val name = node.getName
    // Example: "notes.bak" and ".git" are rejected, while "notes.txt" is accepted.
    !(name.endsWith(".bak") || name.endsWith(".sos") || name.startsWith("."))
  }
}

class HideBackupFilter extends TreeNodeFilter {
  override def accept(node: TreeNode): Boolean = HideBackupFilter.accept(node)
}
