/*
 * Lets the user tick or untick repository tree nodes through the check box that
 * SelectableCellRenderer draws, and records the ticks in the node set shared with that renderer.
 * When the tree asks for an editor component it gets the same panel the renderer returns, and each
 * change of the check box goes to itemStateChanged. That method adds the node, or a whole folder
 * subtree, to the set or removes it. The node and row being edited are those of the most recent
 * render call. A double-click on the delegate renderer expands or collapses that row.
 */
package com.alvator.arch.repository;

import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.repository.tree.HideBackupFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * An extension of SelectableCellRenderer acting as a tree cell editor that
 * displays a check box for each item which indicates whether it is selected.
 */
public class SelectableCellEditor
   extends SelectableCellRenderer
   implements TreeCellEditor, ItemListener {
   private static final long serialVersionUID = 1L;

   public SelectableCellEditor(JTree tree, TreeCellRenderer rend,
                               Set<TreeNode> selected) {
      super(tree, rend, selected);
      // The editor listens to its own check box, so every toggle of the box reaches
      // itemStateChanged.
      m_CheckBox.addItemListener(this);

      // The double-click listener is attached only when the delegate renderer is itself a
      // Component.
      if (rend instanceof Component) {
         ((Component)rend).addMouseListener(new ML());
      } //if
   } //SelectableCellEditor

   public void
      itemStateChanged(ItemEvent e) {
      // For a folder, the whole filtered subtree, folder included, is added and the tree is
      // repainted so the descendants' boxes update; a leaf changes only itself. Example: ticking
      // folder F with children x and y, where the filter rejects y, adds F and x and none of y's
      // descendants.
      if (m_CheckBox.isSelected()) {
         TreeNode tn = (TreeNode)m_Value;
         if (!tn.isLeaf()) {
            Set<TreeNode> nodes = new HashSet<TreeNode>();
            subtree(tn, nodes);
            m_Selected.addAll(nodes);
            m_Tree.repaint();
         } //if
         else
            m_Selected.add(tn);
      } //if
      else {
         TreeNode tn = (TreeNode)m_Value;
         if (!tn.isLeaf()) {
            Set<TreeNode> nodes = new HashSet<TreeNode>();
            subtree(tn, nodes);
            m_Selected.removeAll(nodes);
            m_Tree.repaint();
         } //if
         else
            m_Selected.remove(tn);
      } //else
      // Returns focus to the tree once the check box has handled the change.
      m_Tree.requestFocus();
   } //itemStateChanged

   public Component getTreeCellEditorComponent(JTree tree,
                                               Object value,
                                               boolean selected,
                                               boolean expanded,
                                               boolean leaf,
                                               int row) {
      // Editing reuses the renderer's output with focus set, so the editor shows exactly what the
      // renderer draws for that row.
      return getTreeCellRendererComponent(tree, value, selected,
                                          expanded, leaf, row, true);
   }

   /**
    * Both cancel and stop only notify listeners with the single ChangeEvent made for this editor;
    * the set was already updated when the box changed, so neither call alters it.
    */
   public void cancelCellEditing() {
      for(CellEditorListener l : m_Listeners) {
         l.editingCanceled(m_ChangeEvent);
      } //for
   } //cancelCellEditing

   public boolean stopCellEditing() {
      for(CellEditorListener l : m_Listeners) {
         l.editingStopped(m_ChangeEvent);
      } //for
      return true;
   } //stopCellEditing

   /**
    * TRUE when the node from the last render call is in the shared set.
    */
   public Object getCellEditorValue() {
      return m_Selected.contains(m_Value) ? Boolean.TRUE : Boolean.FALSE;
   } //getCellEditorValue

   /**
    * Accepts every event as a trigger for editing.
    */
   public boolean isCellEditable(EventObject e) {
      return true;
   } //isCellEditable

   /**
    * Returning false keeps editing from changing the tree's own selection.
    */
   public boolean shouldSelectCell(EventObject anEvent) {
      return false;
   } //shouldSelectCell

   public void addCellEditorListener(CellEditorListener cel) {
      m_Listeners.add(cel);
   } //addCellEditorListener

   public void removeCellEditorListener(CellEditorListener cel) {
      m_Listeners.remove(cel);
   } //removeCellEditorListener

   /**
    * The box is taken to sit at the top-left corner of the row with its current size. Example: a
    * row at x 40, y 72 and a 20 by 18 box give a hit for points with x from 40 to 59 and y from 72
    * to 89.
    */
   public boolean
      inCheckBoxHitRegion(MouseEvent e) {
      // Determine the hit region based on the tree row information

      // Get the bounding rectangle of this row
      Rectangle rectRow = m_Tree.getRowBounds(m_Row);
      // Determine the checkbox size
      Dimension sizeChekbox = m_CheckBox.getSize();

      // Set the checkbox bounds
      Rectangle rectCheckbox =
         new Rectangle(rectRow.x, rectRow.y, sizeChekbox.width,
                       sizeChekbox.height);

      // Check whether we've hit the checkbox...
      return rectCheckbox.contains(e.getPoint());
   } //inCheckBoxHitRegion

   private void
      subtree(TreeNode tn, Set<TreeNode> nodes) {
      // A node the filter rejects is skipped along with all of its descendants, and if tn itself
      // is rejected nothing is collected.
      if (m_Filter.accept(tn)) {
         nodes.add(tn);
         for(int i = 0, n = tn.getChildCount(); i < n; i++) {
            TreeNode child = tn.getChild(i);
            subtree(child, nodes);
         } //for
      } //if
   } //subtree

   /**
    * Decides which nodes a folder tick reaches; only subtree uses it.
    */
   private TreeNodeFilter m_Filter = new HideBackupFilter();
   private List<CellEditorListener> m_Listeners =
      new ArrayList<CellEditorListener>();
   private ChangeEvent m_ChangeEvent = new ChangeEvent(this);

   private class ML
      extends MouseAdapter {
      public void
         mouseClicked(MouseEvent e) {
         // A double-click toggles the row recorded by the last render call rather than a row
         // worked out from the click position.
         if (e.getClickCount() == 2) {
            if (!m_Tree.isExpanded(m_Row)) {
               m_Tree.expandRow(m_Row);
            } //if
            else {
               m_Tree.collapseRow(m_Row);
            } //else
         } //if
      } //mouseClicked
   } //ML
} //SelectableCellEditor
