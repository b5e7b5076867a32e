/*
 * Shows a single measure header cell. The user can resize it by dragging within 5 pixels of its
 * right edge. A press there starts a drag. Moving the mouse then updates the preferred width live
 * and relayouts the surrounding containers. On release the final width is applied, the containers
 * are relayouted again, and change listeners are notified. All other mouse events go to
 * ExpandableLabel as usual.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class MeasureLabel extends ExpandableLabel {
    public MeasureLabel(Font font, Color fontColor, boolean expandable, String name, TreeNode tn, Measure m) {
        super(font, fontColor, expandable, name);

        // Mouse events are enabled here so the overridden process methods receive them even if no
        // listener has been added.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        m_Node = tn;
        m_Measure = m;

        setBorder(BorderFactory.createEtchedBorder());
        setBackground(Color.white);
    }

    /**
     * Only the width changes and the preferred height is kept. The width has a floor of 20, so
     * dragging to x=12 gives 20 and dragging to x=85 gives 85.
     */
    public void setColumnWidth(int width) {
        Dimension dim = getPreferredSize();

        dim.width = Math.max(20, width);

        setPreferredSize(dim);
    }

    public TreeNode getNode() {
        return m_Node;
    }

    public Measure getMeasure() {
        return m_Measure;
    }

    /**
     * The node name is prefixed, so a node "France" with label text "Sales" reports
     * "France/Sales".
     */
    public String getText() {
        return m_Node.getName() + "/" + super.getText();
    }

    protected void processMouseEvent(MouseEvent evt) {
        int id = evt.getID();

        if (id == MouseEvent.MOUSE_PRESSED) {
            // A press on the resize edge is kept from the superclass, so listeners do not take it
            // as a click on the cell.
            if (isDragSpot(evt)) {
                m_Dragging = true;
            }
            else {
                super.processMouseEvent(evt);
            }
        }
        else if (id == MouseEvent.MOUSE_RELEASED) {
            // The release that ends a drag fires the inherited change support. This happens only
            // here, not on each motion step.
            if (m_Dragging) {
                m_Dragging = false;
                setColumnWidth(evt.getPoint().x);
                refresh();
                m_ChangeSupport.fireChanged();
            }
            else {
                super.processMouseEvent(evt);
            }
        }
        else {
            super.processMouseEvent(evt);
        }
    }

    protected void processMouseMotionEvent(MouseEvent evt) {
        boolean isSpot = isDragSpot(evt);

        // The resize cursor stays on during a drag even after the pointer leaves the edge, and is
        // cleared only when neither case holds.
        if (isSpot || m_Dragging) {
            setCursor(SIZE_CURSOR);

            if (m_Dragging) {
                setColumnWidth(evt.getPoint().x);
                refresh();
            }
        }
        else {
            setCursor(null);
        }

        super.processMouseMotionEvent(evt);
    }

    /**
     * The edge is the last 5 pixels of the current width. For a 100-pixel-wide cell, x from 96 to
     * 99 qualifies.
     */
    private boolean isDragSpot(MouseEvent evt) {
        Point p = evt.getPoint();
        Dimension size = getSize();

        return p.x > size.width - 5;
    }

    /**
     * This needs the label to sit at least two levels deep in JComponent containers. Validating
     * the grandparent makes the new preferred width take effect in that layout.
     */
    private void refresh() {
        invalidate();

        JComponent parent = (JComponent) getParent();

        parent.invalidate();

        JComponent gparent = (JComponent) parent.getParent();

        gparent.invalidate();
        gparent.validate();
    }

    private static final Cursor SIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

    private TreeNode m_Node;
    private Measure m_Measure;
    private boolean m_Dragging;
}
