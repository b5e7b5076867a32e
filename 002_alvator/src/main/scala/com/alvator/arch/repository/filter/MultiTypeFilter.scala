/*
 * Builds a tree node filter from a list of extensions. The extensions are given directly, or are
 * taken from FileType values passed as a Scala list or a Java array.
 */
package com.alvator.arch.repository.filter

import com.alvator.arch.repository.FileType
import com.alvator.arch.repository.filter.TypeFilter._
import com.alvator.repository.tree.HideBackupFilter
import com.alvator.repository._

object MultiTypeFilter {
  def forFileTypes(fts: List[FileType]): MultiTypeFilter = new MultiTypeFilter(fts.map(_.getExtension))

  def forFileTypesJ(fts: Array[FileType]): MultiTypeFilter = new MultiTypeFilter(fts.map(_.getExtension).toList)

  def forExtensions(exts: List[String]): MultiTypeFilter = new MultiTypeFilter(exts)
}

class MultiTypeFilter(extensions: List[String]) extends TreeNodeFilter {
  /**
   * HideBackupFilter is checked first. Parent nodes then pass whatever their extension. Leaves
   * need a case-insensitive match against at least one listed extension, so an empty list rejects
   * every leaf.
   */
  override def accept(node: TreeNode) = HideBackupFilter.accept(node) &&
      (node.isParent || extensions.exists(hasExtension(node, _)))
}
