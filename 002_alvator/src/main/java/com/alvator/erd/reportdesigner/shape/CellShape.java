/*
 * Shape for one cell of a box: it passes the bounds it is given down to every element it contains
 * and draws those elements over its own appearance. It listens to its Cell model and re-lays out
 * the parent box when the cell's weight changes. Its popup offers insert, append, remove and
 * paste. Each cell action edits the parent Box, re-lays it out through its BoxShape, repaints the
 * chunk and notifies the tree model when one exists.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.tool.PasteAction;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Box;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Shape;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Icon;

public class CellShape extends UiModelElementShape implements ChangeListener {

    private static Icon m_CellIcon;

    static {
        m_CellIcon = ERDIcons.CELL;
    }

    /**
     * The listener moves with the model: it is removed from the old cell first, so a reassigned
     * shape stops reacting to that cell's changes.
     */
    public void setModel(RawModelElement model) {
        if (m_Model != null) {
            ((Cell)m_Model).removeChangeListener(this);
        }

        super.setModel(model);

        ((Cell)m_Model).addChangeListener(this);
    }

    public String getName() {
        return I18N.ERD.getString("Shape.Cell");
    }

    public Icon getIcon() {
        return m_CellIcon;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isHolder() {
        return true;
    }

    public boolean isInteractive() {
        return false;
    }

    public void beanChanged(ChangeNotifier source, String propertyName) {
        if (m_Model == source) {
            // Only a weight change on this shape's own cell re-lays out the parent box; other
            // properties and other sources are ignored.
            if ("Cell.Weight".equals(propertyName)) {
                Box parent = (Box)m_Model.getParent();
                if (parent != null) {
                    ((BoxShape)parent.getShape()).layoutCells();
                }
            }
        }
    }

    public boolean isHandleLocked(int handleID) {
        boolean locked = super.isHandleLocked(handleID);

        if (!locked) {
            // The five default handle ids 0 to 4 are reported locked even when the model leaves
            // handles unlocked; only ids 5 and above follow the model setting.
            locked = handleID < 5;
        }

        return locked;
    }

    public Action[] getPopupActions(Point pos) {
        ChunkPanel chunkPanel = (ChunkPanel)getChunk().getChunkPanel();
        return new Action[] {
                new InsertCellAction(chunkPanel),
                new AppendCellAction(chunkPanel),
                new RemoveCellAction(chunkPanel),
                new PasteAction(chunkPanel),
        };
    }

    public void setRect(Rectangle rect) {
        m_Model.setLeft(rect.x);
        m_Model.setTop(rect.y);
        m_Model.setWidth(rect.width);
        m_Model.setHeight(rect.height);

        // resize children as well
        Iterator iter = ((Cell)m_Model).getRawElementIterator();
        while (iter.hasNext()) {
            RawModelElement rme = (RawModelElement)iter.next();
            Shape shape = rme.getShape();
            // Each contained element receives the cell's full rectangle, so children are sized to
            // fill the cell whenever the cell is positioned.
            shape.setRect(rect);
        }
    }

    public void draw(Graphics2D g2d) {
        // The superclass draws first, so the contained elements paint over it.
        super.draw(g2d);

        Iterator iter = ((Cell)m_Model).getRawElementIterator();
        while (iter.hasNext()) {
            RawModelElement rme = (RawModelElement)iter.next();
            AbstractShape shape = (AbstractShape)rme.getShape();

            shape.draw(g2d);
        }
    }

    private class InsertCellAction extends ERDAction {
        public InsertCellAction(ChunkPanel chunkPanel) {
            super("Cell.Insert");

            boolean enabled = !chunkPanel.isReadOnly();
            setEnabled(enabled);
        }

        public void actionPerformed(ActionEvent event) {
            Cell current = (Cell)CellShape.this.m_Model;
            Box parent = current.getParent();
            int index = parent.indexOfCell(current);

            Cell newCell = new Cell();
            // The shape is built before the cell is added, so the new cell already has a shape
            // when the box is laid out and drawn. With cells A, B, C and B current at index 1, the
            // new cell lands at index 1, giving A, new, B, C.
            UiFactory.current().buildShape(newCell);
            parent.addCell(index, newCell);

            BoxShape parentShape = (BoxShape)parent.getShape();
            parentShape.layoutCells();

            m_Model.getChunk().repaint();

            Chunk.MyTreeModel treeModel = parent.getTreeModel();
            if (treeModel != null) {
                final int[] indices = new int[] { index };
                final Object[] children = new Object[] { newCell };

                treeModel.fireInsertedEvent(treeModel.getTreePath(parent), indices, children);
            }
        }
    }

    private class AppendCellAction extends ERDAction {
        public AppendCellAction(ChunkPanel chunkPanel) {
            super("Cell.Append");

            boolean enabled = !chunkPanel.isReadOnly();
            setEnabled(enabled);
        }

        public void actionPerformed(ActionEvent event) {
            Cell current = (Cell)CellShape.this.m_Model;
            Box parent = current.getParent();
            int index = parent.indexOfCell(current);

            Cell newCell = new Cell();
            UiFactory.current().buildShape(newCell);
            // Appending after B in A, B, C inserts at index 2, giving A, B, new, C; the tree event
            // reports that same index.
            parent.addCell(index + 1, newCell);

            BoxShape parentShape = (BoxShape)parent.getShape();
            parentShape.layoutCells();

            m_Model.getChunk().repaint();

            Chunk.MyTreeModel treeModel = parent.getTreeModel();
            if (treeModel != null) {
                final int[] indices = new int[] { index + 1 };
                final Object[] children = new Object[] { newCell };

                treeModel.fireInsertedEvent(treeModel.getTreePath(parent), indices, children);
            }
        }
    }

    private class RemoveCellAction extends ERDAction {
        public RemoveCellAction(ChunkPanel chunkPanel) {
            super("Cell.Remove");

            Cell current = (Cell)CellShape.this.m_Model;
            // Removal is offered only when the parent holds more than one element, so this action
            // never takes away a box's last cell.
            boolean enabled = !chunkPanel.isReadOnly()
                && current.getParent().getRawElementCount() > 1;

            setEnabled(enabled);
        }

        public void actionPerformed(ActionEvent event) {
            // The chunk is looked up before the cell is detached from its parent.
            Chunk chunk = m_Model.getChunk();
            Cell current = (Cell)CellShape.this.m_Model;
            Box parent = current.getParent();
            int index = parent.indexOfCell(current);
            parent.removeCell(current);

            BoxShape parentShape = (BoxShape)parent.getShape();
            parentShape.layoutCells();

            ChunkPanel chunkPanel = (ChunkPanel)chunk.getChunkPanel();
            // Selection moves to the previous cell, or to the new first cell when the first cell
            // was removed. Removing index 2 selects index 1, and removing index 0 selects the
            // former second cell.
            int targetIndex = index > 0 ? index - 1 : 0;
            Cell target = parent.getCell(targetIndex);
            chunkPanel.getSelectionManager().setSelection(target);

            chunk.repaint();

            Chunk.MyTreeModel treeModel = parent.getTreeModel();
            if (treeModel != null) {
                final int[] removedIndices = { index };
                final Object[] removedChildren = { current };

                treeModel.fireRemovedEvent(treeModel.getTreePath(parent), removedIndices, removedChildren);
            }
        }
    }
}
