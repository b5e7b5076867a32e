/*
 * Mouse listener for the chunk's shape tree. A popup trigger or a double click over a row first
 * selects that row if needed, then hands the event to the SelectionTool with the chunk panel found
 * from the tree model's root, so the tree offers the same popup menu and double-click actions as
 * the panel. The popup for the root row also gets expand-all and collapse-all entries.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.tool.SelectionTool;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.ui.tree.TreeUtil;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * This class exists to implement a mouse listener that pops up the chunk panel's selection tool popup menu when the
 * trigger button is pressed over something.  This allows consistent behavior between the tree and the chunk panels.
 */
public class ShapeTreeListener
        extends MouseAdapter {

    /**
     * The popup trigger is checked on both press and release because platforms differ in which
     * mouse event reports it.
     */
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger())
            doPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger())
            doPopup(e);
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            Point p = e.getPoint();
            JTree tree = (JTree) e.getComponent();
            int row = tree.getRowForLocation(p.x, p.y);
            if (row >= 0) {
                // Selecting the row under the pointer first makes the SelectionTool act on it,
                // while an existing selection that already includes the row is kept.
                if (!tree.isRowSelected(row))
                    tree.setSelectionRow(row);
                Chunk chunk = ((Chunk.MyTreeModel) tree.getModel()).getRoot();
                ChunkPanel panel = (ChunkPanel) chunk.getChunkPanel();
                SelectionTool.doubleClick(panel, e);
            }
        }
    }

    protected void doPopup(MouseEvent e) {
        Point p = e.getPoint();
        JTree tree = (JTree) e.getComponent();
        int row = tree.getRowForLocation(p.x, p.y);
        if (row >= 0) {
            if (!tree.isRowSelected(row))
                tree.setSelectionRow(row);
            Chunk chunk = ((Chunk.MyTreeModel) tree.getModel()).getRoot();
            ChunkPanel panel = (ChunkPanel) chunk.getChunkPanel();
            SelectionTool tool = SelectionTool.current();
            JPopupMenu popup = tool.getPopup(panel, e);
            if (row == 0) {
                popup.addSeparator();
                popup.add(new ExpandAllAction(tree));
                popup.add(new CollapseAllAction(tree));
            }
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }


    private static class ExpandAllAction extends ERDAction {
        private JTree m_Tree;

        public ExpandAllAction(JTree tree) {
            super("ShapeTree.ExpandAll");
            m_Tree = tree;
        }

        public void actionPerformed(ActionEvent e) {
            TreeUtil.expandAll(m_Tree);
        }
    }

    private static class CollapseAllAction extends ERDAction {
        private JTree m_Tree;

        public CollapseAllAction(JTree tree) {
            super("ShapeTree.CollapseAll");
            m_Tree = tree;
        }

        public void actionPerformed(ActionEvent e) {
            // Starting at 1 keeps the root row open. Collapsing a row removes its descendants from
            // the row count, so the next index is the next sibling, and the loop ends with only
            // the root's children visible.
            for (int i = 1; i < m_Tree.getRowCount(); i++)
                m_Tree.collapseRow(i);
        }
    }
}
