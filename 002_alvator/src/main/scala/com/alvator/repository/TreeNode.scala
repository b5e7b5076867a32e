/*
 * A tree node that exposes its path, name, parent, children by index or as a list, and a leaf
 * flag.
 */
package com.alvator.repository

import nucleus.Path

trait TreeNode {
  def path: Path

  def getName: String
  def getChildCount: Int
  def getChild(idx: Int): TreeNode
  def getChildren: List[TreeNode]
  def getParent: TreeNode

  def isLeaf: Boolean
  /**
   * Every node is exactly one of leaf or parent.
   */
  def isParent: Boolean = !isLeaf
}
