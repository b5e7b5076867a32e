package com.alvator.canvas.diagram;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.GOExtras;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.extras.DiagramExtras;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Default canvas tool. Each press starts one tracker (handle, shape or rubber band), which then
 * gets the drags and the release. It also sets the cursor over handles and shows popup menus.
 */
public class SelectionTool extends MouseTool {
    ////////////////
    // PUBLICS
    ////////////////

    public SelectionTool() {
    }

    ///////////////////////
    // OVERRIDE FROM MouseTool
    ///////////////////////

    public void register(Component c) {
        super.register(c);

        m_Canvas = (ICanvas) c;
        m_SelMgr = m_Canvas.getSelectionManager();
    }

    public void deregister() {
        // Puts the canvas key tool back before the tool is detached.
        m_Canvas.getKeyboardInterface().setKeyTool(m_Canvas.getKeyTool());
        super.deregister();
    }

    public void mouseMoved(MouseEvent e) {
        Point p = e.getPoint();

        // Find out if the mouse was above a handle.
        // If we have a handle, then we'll change the
        // cursors to the cursor on the handle. If not,
        // then we change the cursor back to default.
        Handle h = m_SelMgr.handleAtPoint(new Point(p.x, p.y));
        // The cursor is only changed when the handle under the mouse changes, not on every move.
        if (h != m_Handle) {
            m_Handle = h;
            Cursor cursor;
            // Diagrams that are not editable always show the default cursor, even over a handle.
            boolean modifyCursor = m_Canvas.getWrappedDiagram().isEditable();
            if (modifyCursor) {
                if (m_Handle != null) {
                    cursor = m_Handle.getCursor();
                } else {
                    cursor = Cursor.getDefaultCursor();
                }
            } else {
                cursor = Cursor.getDefaultCursor();
            }
            m_Canvas.getCanvasContext().getFrame().setCursor(cursor);
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (m_Tracker != null)
            m_Tracker.mouseDragged(e);
    }

    public void mousePressed(MouseEvent e) {
        // If there is already a tracker, then it means
        // we're not quite done with the last mousePressed
        // action.
        if (m_Tracker != null) {
            // m_Tracker is cleared only in mouseReleased, so a second press during a drag is
            // ignored.
            return;
        }

        m_Canvas.getKeyboardInterface().setKeyTool(m_Canvas.getKeyTool());
        // Focus is requested so key events reach the key tool just installed.
        e.getComponent().requestFocus();

        Point pt = new Point(e.getX(), e.getY());
        if (e.isPopupTrigger()) {
            doPopup(pt);
        } else {
            // If the right button is pressed, then don't
            // start a tracker.
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                // A handle found by the last mouseMoved takes priority over any shape beneath it.
                if (m_Handle != null) {
                    // Start a handle tracker
                    m_Tracker = new HandleTracker(m_Handle);
                } else {
                    // See if we can find a tracker from any
                    // GO that intersects the point.
                    GO go = DiagramExtras.shapeAtPoint(m_Canvas.getDiagram(),
                            pt);
                    if (go != null) {
                        // The tracker may be null, in which case no tracker starts and the check
                        // below skips it.
                        m_Tracker = GOExtras.getTracker(m_SelMgr, e, go);
                    } else {
                        m_Tracker = new RectTracker(m_SelMgr);
                    }
                }
                if (m_Tracker != null) {
                    // Registered before the press is forwarded, since RectTracker sets its
                    // container in register.
                    m_Tracker.register(e.getComponent());
                    m_Tracker.mousePressed(e);
                }
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        // The tracker gets the release first, so its move or selection is finished before the
        // popup or double-click handling.
        if (m_Tracker != null)
            m_Tracker.mouseReleased(e);

        Point pt = new Point(e.getX(), e.getY());
        if (e.isPopupTrigger()) {
            doPopup(pt);
        } else if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            // Kept because m_Tracker is cleared below, while mouseClicked arrives after
            // mouseReleased.
            if (e.getClickCount() == 1) {
                // We preserve click tracker
                // in case the mouse is released before
                // a MouseClicked occurs.
                m_ClickTracker = m_Tracker;
            }
            if (e.getClickCount() == 2) {
                GO go = DiagramExtras.shapeAtPoint(m_Canvas.getDiagram(),
                        new Point(pt.x, pt.y));
                if (go != null) {
                    GOExtras.doDoubleClick(pt, go);
                }
            }
        }

        // Always cleared, so the next press can start a new tracker.
        m_Tracker = null;
    }

    public void mouseClicked(MouseEvent e) {
        // If the left button is used, then we should
        // have a click tracker that may receive this
        // event and therefore give the tracker a chance
        // to handle it (like for plugging a line in).
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            // Call the click on the tracker that was preserved during
            // the mouseReleased.
            if (m_ClickTracker != null) {
                // Each preserved tracker receives at most one click.
                m_ClickTracker.mouseClicked(e);
                // Clear that tracker again
                m_ClickTracker = null;
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    ////////////////
    // PROTECTED
    ////////////////

    protected ICanvas m_Canvas;
    protected SelectionManager m_SelMgr;
    protected MouseTool m_Tracker;
    protected MouseTool m_ClickTracker;
    protected Handle m_Handle;

    ////////////////
    // PRIVATE
    ////////////////

    private void doPopup(Point point) {
        JPopupMenu menu = null;

        // Find out if a GO contains the point.
        GO go = DiagramExtras.shapeAtPoint(m_Canvas.getDiagram(), new Point(
                point.x, point.y));

        if (go != null) {
            // Ask the GO to build a popup menu.
            menu = GOExtras.getPopupMenu(go, point);
        } else {
            // go is always null on this branch.
            menu = DiagramExtras.getPopupMenu(point, m_Canvas.getDiagram(), go);
        }

        if (menu != null) {
            m_Canvas.getComponent().add(menu);
            // The point is scaled by the zoom percentage and truncated; at 150, x=100 shows the
            // menu at x=150.
            double factor = m_Canvas.getWrappedDiagram().getZoomPercent() / 100.0;
            menu.show(m_Canvas.getComponent(), (int) (point.x * factor),
                    (int) (point.y * factor));
        }
    }
}
