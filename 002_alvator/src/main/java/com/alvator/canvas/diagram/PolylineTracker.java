/*
 * Handles selection clicks on a shape: a press selects it if it is not already selected, dragging
 * and drawing are empty, and a release toggles it with shift or selects it alone. Its fields are
 * protected, so subclasses can reach the same state.
 */
package com.alvator.canvas.diagram;

import com.alvator.canvas.corego.GO;

import java.awt.event.MouseEvent;

public class PolylineTracker extends MouseTracker {
    ////////////////
    // PUBLICS
    ////////////////

    public PolylineTracker(SelectionManager selMgr, GO go) {
        m_SelectionManager = selMgr;
        m_GO = go;
    }

    ///////////////////////
    // OVERRIDE FROM MouseTracker
    ///////////////////////

    public void mousePressed(MouseEvent e) {
        m_PriorSelection = m_SelectionManager.isSelected(m_GO);

        if (m_PriorSelection == false) { // If the shape is not selected,
            // then select it.

            // Only if shift isn't used, then we override
            // old selection.
            if (e.isShiftDown()) {
                m_SelectionManager.addSelection(m_GO);
            } else {
                m_SelectionManager.setSelection(m_GO);
            }
        }

        super.mousePressed(e);
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);

        // If shift is held and the shape was already selected before the press, it is removed;
        // otherwise it is added.
        if (e.isShiftDown()) {
            if (m_PriorSelection) {
                m_SelectionManager.removeSelection(m_GO);
            } else {
                m_SelectionManager.addSelection(m_GO);
            }
        } else {
            m_SelectionManager.setSelection(m_GO);
        }
    }

    protected void draw() {
    }

    ////////////////
    // PROTECTED
    ////////////////

    protected SelectionManager m_SelectionManager;
    protected GO m_GO;
    protected boolean m_PriorSelection;
}
