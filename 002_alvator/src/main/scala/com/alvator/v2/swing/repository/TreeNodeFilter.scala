/*
 * Predicates that decide which tree nodes are shown. Every filter accepts folders (nodes that are
 * not leaves), and the extension filters decide on files by their FileObject extension.
 */
package com.alvator.v2.swing.repository

trait TreeNodeFilter {
  def accept(node: TreeNode): Boolean
}

object NoFilter extends TreeNodeFilter {
  def accept(node: TreeNode) = true
}

class FolderFilter extends TreeNodeFilter {
  def accept(node: TreeNode) = !node.isLeaf
}

class TypeFilter(ext: String) extends TreeNodeFilter {
  def accept(node: TreeNode) = {
    if(!node.isLeaf)
      true
    else    
      // This match ignores case, whereas MultiTypeFilter looks up the exact extension in its set.
      node.fo.getExtension.equalsIgnoreCase(ext)
  } 
}

class MultiTypeFilter(exts: Set[String]) extends TreeNodeFilter {
  def accept(node: TreeNode) = {
    if(!node.isLeaf)
      true
    else    
      exts.contains(node.fo.getExtension)
  }
}

object MultiTypeFilter{
  def build(es: Array[String]): MultiTypeFilter = new MultiTypeFilter(es.toSet)
}

object TreeNodeFilterUtil{
  def None(): Option[TreeNodeFilter] = scala.None
  
  /**
   * Example: "txt, ,csv" is trimmed and the blank entry dropped, leaving two extensions and so a
   * MultiTypeFilter. An empty or all-blank string gives None.
   */
  def build(s: String) = {
    val exts = s.split(",").map(_.trim).filter(_.nonEmpty)
    
    if(exts.size == 0)
      None()
    else if(exts.size ==1)
      Some(new TypeFilter(exts(0)))
    else
      Some(new MultiTypeFilter(exts.toSet))
  }
}
