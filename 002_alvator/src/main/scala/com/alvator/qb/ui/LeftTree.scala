package com.alvator.qb.ui

import javax.swing.JComponent
import javax.swing.JTree

import com.alvator.ui.TCellRenderer
import com.alvator.ui.tree._
import com.alvator.qb.model._

/**
 * Wraps the JTree showing the model's contents
 */
class LeftTree(val frame: QBFrame, var m_Model: QBModel) {

  val m_TreeView = new LeftTreeView(m_Model)
  val m_Tree = new JTree(m_TreeView)
  
  // Hide the root so its children appear as the top-level entries.
  m_Tree.setRootVisible(false)
  m_Tree.setCellRenderer(new TCellRenderer())

  // attach the tree listener
  new LeftTreeListener(frame, m_Tree)

  def setModel(model: QBModel): Unit = {
    m_TreeView.setModel(model)
    // Expand every node after each reload so the whole model shows at once.
    TreeUtil.expandAll(m_Tree)
  }

  def refresh(): Unit = {
    setModel(m_Model)
  }

  def getComponent: JComponent = m_Tree

  /** 
   *  Show views/synonyms in addition to tables
   */
  def showViews(b: Boolean): Unit = {
    m_TreeView.showViews(b)
  }
}
