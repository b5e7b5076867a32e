/*
 * Draws bracket lines beside the table's rows to show the model's group tree, and maps mouse
 * positions back to groups for tooltips and selection. Each nesting level adds 8 pixels of width,
 * and the height is the row count times the row height read at construction. paintComponent
 * rebuilds m_LeafNodes, the list that getGroupNode indexes by row, so hit tests use the layout
 * from the last paint. Pressing the mouse on a group selects that group's row range in the table.
 */
package com.alvator.ensemble.ds;

import com.alvator.data2.GroupNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;

public class RowHeader extends JComponent
   {
   public RowHeader(JTable table, DataTableModel model)
      {
      m_Table      = table;
      m_TableModel = model;
      m_RowHeight  = m_Table.getRowHeight();

      ToolTipManager.sharedInstance().registerComponent(this);
      addMouseListener(new RowMouseListener());
      }

   public Dimension getPreferredSize()
      {
      int width  = 0;
      int height = 0;

      GroupNode groupNode = m_TableModel.getRoot();
      m_ChildDepth = 0;
      // Without groups the width is 0. Example: a tree two levels deep gives 10 + 8 × 2 = 26
      // pixels.
      if (groupNode != null && groupNode.hasChildren())
         {
         m_ChildDepth = childDepth(groupNode);
         width = 10+8*m_ChildDepth;
         }
      height = m_Table.getRowCount() * m_RowHeight;
      return new Dimension(width, height);
      }

   public Dimension getMaximumSize()
      {
      return getPreferredSize();
      }

   public Dimension getMinimumSize()
      {
      return getPreferredSize();
      }

   public void paintComponent(Graphics g)
      {
      if (isOpaque())
         {
         Dimension dim = getSize();
         g.setColor(getBackground());
         g.fillRect(0, 0, dim.width, dim.height);
         g.setColor(Color.black);
         }

      m_LeafNodes.clear();
      GroupNode groupNode = m_TableModel.getRoot();
      if (groupNode != null && groupNode.hasChildren())
         {
         int sub_x = 5;
         for (Iterator it = groupNode.getChildIterator(); it.hasNext(); )
            {
            render(g, sub_x, (GroupNode) it.next());
            }
         }
      }

   public boolean contains(int x, int y)
      {
      GroupNode node = getGroupNode(x, y);
      if (node != null)
         setToolTipText(node.getName());
      else
         setToolTipText(null);
      // Every point counts as inside. The method is used as a hook to set the tooltip to the group
      // under the pointer.
      return true;
      }

   protected GroupNode getGroupNode(int x, int y)
      {
      // First, determine the node depth
      int node_depth = Math.max(0, (x - 3) / 8) + 1;

      // Now find the row
      int row_num = y / m_RowHeight;

      if (row_num >= m_Table.getRowCount())
         return null;
      // The index only equals the row when leaf groups cover the rows in order from row 0.
      if (row_num < 0 || row_num >= m_LeafNodes.size())
         return null;

      // Now locate the parent for this leaf for this level
      GroupNode groupNode = m_LeafNodes.get(row_num);

      // Climbs from the leaf up to the level clicked. With a depth of 2 and a click at x = 5, it
      // climbs one parent to the top-level group.
      for (int xx = 0; xx < m_ChildDepth-node_depth; xx++)
         groupNode = groupNode.getParent();

      return groupNode;
      }

   protected void render(Graphics g, int x, GroupNode groupNode)
      {
      int start = groupNode.getStart();
      int stop = groupNode.getStop();
      // Example: with a row height of 18, rows 2 to 4 give y1 = 36 + 6 = 42 and y2 = 72 + 12 = 84.
      int y1 = start*m_RowHeight+m_RowHeight/3;
      int y2 = stop*m_RowHeight+2*m_RowHeight/3;

      // Render the vertical line
      g.drawLine(x, y1, x, y2);

      // Render the first horizontal
      g.drawLine(x, y1, x+3, y1);

      // Render the last horizontal
      g.drawLine(x, y2, x+3, y2);

      if (groupNode.hasChildren())
         {
         for (Iterator it = groupNode.getChildIterator(); it.hasNext(); )
            {
            // Each nested level is drawn 8 pixels further right, which matches the depth rule in
            // getGroupNode.
            render(g, x+8, (GroupNode)it.next());
            }
         }
      else
         {
         // Record this leaf once for each of its rows
         for (int row_num = start; row_num <= stop; row_num++)
            m_LeafNodes.add(groupNode);
         }
      }

   protected int childDepth(GroupNode groupNode)
      {
      int child_num = 0;

      GroupNode mGroupNode = groupNode;
      // Depth is measured along first children only, so it assumes every branch is nested the same
      // number of levels.
      while (mGroupNode.hasChildren())
         {
         mGroupNode = mGroupNode.getChildList().get(0);
         child_num++;
         }

      return child_num;
      }

   JTable            m_Table;
   private DataTableModel   m_TableModel;
   private List<GroupNode>  m_LeafNodes  = new ArrayList<>();
   private int       m_RowHeight;
   private int       m_ChildDepth;

   private class RowMouseListener extends MouseAdapter
      {
      public void mousePressed(MouseEvent e)
         {
         GroupNode node = getGroupNode(e.getX(), e.getY());
         if (node != null)
            {
            ListSelectionModel selectionModel = m_Table.getSelectionModel();
            int start = node.getStart();
            int stop = node.getStop();
            // Selects every row the group spans, from its first row to its last.
            selectionModel.setSelectionInterval(start, stop);
            }
         }
      }
   }
