/*
 * Shared filtering logic, where subclasses supply accept.
 */
package com.alvator.v2.swing.repository

import com.alvator.v2.repository.FileObject

trait TreeModelFilter {

  def children(parent: TreeNode): List[TreeNode] =
    parent.children.filter(accept)

  def accept(node: TreeNode): Boolean

  /**
   * Counts the accepted children before idx to give its filtered position; if a and c of a, b, c
   * are accepted, idx 2 gives 1.
   */
  def normalizeIndex(parent: TreeNode, idx: Int): Int =
    parent.children.take(idx).count(accept)

  def isBackup(fo: FileObject): Boolean = {
    val ext = fo.getExtension
    ext == "bak" || ext == "sos"
  }
}
