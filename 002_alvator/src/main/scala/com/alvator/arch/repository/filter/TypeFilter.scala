/*
 * A single-extension tree node filter, plus shared helpers that read a node's extension through
 * its file object and compare it ignoring case.
 */
package com.alvator.arch.repository.filter

import com.alvator.arch.repository.FileType
import com.alvator.repository.tree.HideBackupFilter
import com.alvator.repository._

object TypeFilter {
  def getExtension(node: TreeNode) = ExtraTodo.getFileObject(node).getExtension

  def hasExtension(node: TreeNode, ext: String) = getExtension(node).equalsIgnoreCase(ext)
}

import com.alvator.arch.repository.filter.TypeFilter._

class TypeFilter(extension: String) extends TreeNodeFilter {
  def this(fileType: FileType) = this(fileType.getExtension)

  /**
   * Parents always pass the extension test. A leaf whose extension is "XML" is accepted by a
   * filter built for "xml".
   */
  override def accept(node: TreeNode) = HideBackupFilter.accept(node) && (node.isParent || hasExtension(node, extension))
}
