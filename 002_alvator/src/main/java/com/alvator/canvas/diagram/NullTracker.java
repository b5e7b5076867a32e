/*
 * Handles a press on a shape without allowing any drag. The press selects the shape if needed,
 * dragging and drawing do nothing, and the release always acts as a selection click.
 */
package com.alvator.canvas.diagram;

import com.alvator.canvas.corego.GO;

import java.awt.event.MouseEvent;

public class NullTracker extends MouseTracker {
    ////////////////
    // PUBLICS
    ////////////////

    public NullTracker(SelectionManager selMgr, GO go) {
        m_SelectionManager = selMgr;
        m_GO = go;
    }

    ///////////////////////
    // OVERRIDE FROM MouseTracker
    ///////////////////////

    public void mousePressed(MouseEvent e) {
        m_PriorSelection = m_SelectionManager.isSelected(m_GO);

        // mouseReleased uses this flag to decide between removing and adding the shape when shift
        // is held.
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

        // Runs on every release, since this tracker never moves anything; a plain release reduces
        // the selection to this one shape.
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
    // PRIVATE
    ////////////////

    SelectionManager m_SelectionManager;
    GO m_GO;
    boolean m_PriorSelection;

}
