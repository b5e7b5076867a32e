/*
 * Draws tree cells with the default look first. When the tree's model is a RepositoryPresentation,
 * it replaces the text, icon and tooltip with what that model gives for the node; otherwise the
 * node's toString is shown.
 */
package com.alvator.v2.swing.repository

import javax.swing.tree._
import javax.swing.JTree
import java.awt.Component

class TreeNodeRenderer extends DefaultTreeCellRenderer {

  override def getTreeCellRendererComponent(
    tree: JTree,
    value: AnyRef,
    isSelected: Boolean,
    expanded: Boolean,
    leaf: Boolean,
    row: Int,
    hasFocus: Boolean
  ): Component =
  {
    super.getTreeCellRendererComponent(tree,value,isSelected,expanded,leaf,row,hasFocus)

    var label = value.toString()

    val tm = tree.getModel()
    tm match {
      case p : RepositoryPresentation => {
        label = p.label(value)
        p.icon(value) foreach (i => setIcon(i))
        setToolTipText(p.tip(value))
      }
      case _ =>
    }

    setText(label)
    this
  }

}
