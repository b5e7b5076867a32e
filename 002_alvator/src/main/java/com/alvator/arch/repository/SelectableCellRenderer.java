/*
 * Draws a tree row as a check box followed by the delegate renderer's component, and ticks the box
 * when the row's node is in a shared set. One panel serves every row: each call stores the value
 * and row, which SelectableCellEditor then reads, and sets the box from the set passed to the
 * constructor.
 */
package com.alvator.arch.repository;

import com.alvator.repository.TreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * A cell renderer which shows a check box indicating a Boolean value.
 */
public class SelectableCellRenderer
   extends JPanel
   implements TreeCellRenderer {
   private static final long serialVersionUID = 1L;

   public SelectableCellRenderer(JTree tree, TreeCellRenderer rend,
                                 Set<TreeNode> selected) {
      m_Tree  = tree;
      m_Delegate = rend;
      m_Selected = selected;

      setOpaque(false);
      setLayout(new BorderLayout());

      m_CheckBox = new JCheckBox();
      m_CheckBox.setOpaque(false);
      add(m_CheckBox, BorderLayout.WEST);
   } //SelectableCellRenderer

   public Component
      getTreeCellRendererComponent(JTree tree, Object value,
                                   boolean selected, boolean expanded,
                                   boolean leaf, int row,
                                   boolean hasFocus) {
      Component c =
         m_Delegate.getTreeCellRendererComponent
         (tree, value, selected, expanded, leaf, row, hasFocus);
      // BorderLayout keeps one component per region, so the delegate's component for this row
      // takes the CENTER position.
      add(c, BorderLayout.CENTER);
      m_Value     = value;
      m_Row       = row;

      m_CheckBox.setSelected(m_Selected.contains(m_Value));

      return this;
   } //getTreeCellRendererComponent

   protected TreeCellRenderer m_Delegate;
   protected JCheckBox        m_CheckBox;
   protected JTree            m_Tree;
   protected Object           m_Value;
   protected int              m_Row;
   /**
    * Kept by reference, not copied, so ticks made through the editor are visible to whoever passed
    * the set in.
    */
   protected Set<TreeNode>    m_Selected;
} //SelectableCellRenderer
