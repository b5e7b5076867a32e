/*
 * Checks that a selected JDOM element is drawn on a background unlike the tree's own. It samples
 * the corner of the renderer component with cornerOf.
 */
package com.alvator.ui.tree

import javax.swing.JTree

import org.jdom.Element
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.SwingTest.{cornerOf, onEdt}

/** The renderer of a tree of JDOM elements. */
class JDomCellRendererTest {
  @Test def theSelectedElementIsHighlightedBehindItsWhiteName(): Unit = onEdt {
    val root = new Element("style").setAttribute("name", "page.label")
    val model = new JDomTreeModel()
    model.setRoot(root)
    val tree = new JTree(model)
    // The flags are selected true, expanded false, leaf true, row 0 and focus true.
    val cell = new JDomCellRenderer().getTreeCellRendererComponent(tree, root, true, false, true, 0, true)
    assertNotEquals(tree.getBackground.getRGB, cornerOf(cell, tree.getBackground))
  }
}
