/*
 * Default tree presentation: the root reads "Root", file nodes show their name, and any other node
 * is blank.
 */
package com.alvator.v2.swing.repository

trait DefaultRepositoryPresentation extends RepositoryPresentation {
  def label(node: Any): String = node match {
    case _: RepositoryTreeNode => "Root"
    case fn: FileObjectTreeNode => fn.fo.getName
    case _ => ""
  }
  def tip(node: Any): String = node.asInstanceOf[TreeNode].path
  def icon(node: Any): Option[javax.swing.Icon] = node.asInstanceOf[TreeNode].icon
}
