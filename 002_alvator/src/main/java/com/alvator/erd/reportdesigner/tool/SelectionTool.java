/*
 * The selection tool for the chunk editing panel: it turns mouse and key events into selecting,
 * moving, grouping, clipboard and undo operations on report elements. A press first hits the
 * selection manager's handles, then the chunk manager's elements, then the empty page, and picks a
 * tracker to match. That tracker is held in m_Tracker. Drag and release events go to it until
 * release clears it, and key presses are also routed to it while it is set. Completed handle drags
 * are recorded as commands so they can be undone, and the popup menu is built from whatever is
 * selected when it opens.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.command.Command;
import com.alvator.command.CommandManager;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.component.ComponentRegistry;
import com.alvator.erd.reportdesigner.select.SelectionManager;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.shape.GroupShape;
import com.alvator.erd.reportdesigner.shape.Handle;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.ShapeGroup;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class SelectionTool
    implements Tool
{
    /**
     * Points to the most recently constructed instance, because the constructor overwrites it. It
     * stays null until the first SelectionTool is created.
     */
    public static SelectionTool m_Selection;

    public static SelectionTool current() {return m_Selection;}

    /**
     * Registers this instance as the one current() returns. Creating a second tool replaces the
     * first one there.
     */
    public SelectionTool()
    {
        m_Selection = this;
    }

    /**
     * The minimum straight-line pointer travel, as measured by diff, before a press on a handle
     * counts as a drag. Shorter movement is treated as a click.
     */
    public static final int TOLERANCE = 60;
    /**
     * The tracker for the current press. It is null between gestures and is set again at each
     * button-1 press.
     */
    private Tool m_Tracker;

    /**
     * Only the cursor changes here. The selection manager reports a handle under the pointer, and
     * its cursor is shown; otherwise the default cursor is restored.
     */
    public void mouseMoved(final ChunkPanel panel, final MouseEvent e)
    {
        Handle h = getHandle(panel, e);
        if (h != null)
        {
            panel.setCursor(h.getCursor());
        }
        else
        {
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void mousePressed(final ChunkPanel panel, final MouseEvent e)
    {
        // Clears any tracker left over from a previous press, so a press that creates no tracker
        // leaves drag and release with nothing to do.
        m_Tracker = null;
        // A double click without Ctrl runs doubleClick and then still falls through to the normal
        // button-1 handling below.
        if ((e.getClickCount() == 2) && !e.isControlDown())
        {
            doubleClick(panel, e);
        }
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            Handle[] hh = getHandles(panel, e);
            // A handle of an already selected element was hit, so the tracker is told the element
            // was previously selected. A Shift click that does not drag can then deselect it.
            if (hh != null)
            {
                // clicking on done of the selected elements.
                // if the shift key is pressed then they might be
                // clicking on an already selected element.
                m_Tracker = new HandleTracker(hh, true);
            }
            else
            {
                RawModelElement model = getElement(panel, e);
                if (model != null)
                {
                    SelectionManager manager = panel.getSelectionManager();
                    // With Shift, the element is added to the existing selection; without it, the
                    // element replaces the selection.
                    if (isShiftPressed(e))
                    {
                        manager.addSelection(model);
                    }
                    else
                    {
                        manager.setSelection(model);
                    }
                    panel.repaintBody();

                    // If the newly added or set model is the one
                    // clicked on by the user then allow them to drag it.
                    hh = getHandles(panel, e);
                    // The element only just became selected, so its handles now exist and are
                    // hit-tested again. The user can then drag it in the same press, and false
                    // marks it as not previously selected.
                    if (hh != null)
                    {
                        m_Tracker = new HandleTracker(hh, false);
                    }
                }
                else
                {
                    // user clicked on the blank page.
                    m_Tracker = new RectangleTracker(null, Color.blue, null, null);
                }
            }
            // The tracker must see the press itself so it records the down point before any drag
            // event arrives.
            if (m_Tracker != null)
            {
                m_Tracker.mousePressed(panel, e);
            }
        }
    }

    public void mouseDragged(final ChunkPanel panel, final MouseEvent e)
    {
        if (m_Tracker != null)
        {
            m_Tracker.mouseDragged(panel, e);
        }
    }

    /**
     * The tracker finishes first. For a rubber-band rectangle, its final rectangle is then turned
     * into a selection, and m_Tracker is always cleared at the end.
     */
    public void mouseReleased(final ChunkPanel panel, final MouseEvent e)
    {
        if (m_Tracker != null)
        {
            m_Tracker.mouseReleased(panel, e);
            if (m_Tracker instanceof RectangleTracker)
            {
                Rectangle r = ((RectangleTracker)m_Tracker).getRectangle();

                if (r != null)
                {
                    List<RawModelElement> selection = getElements(panel, r);
                    // If the band encloses no elements, the chunk itself becomes the selection.
                    // Otherwise the enclosed elements replace the selection, or with Shift their
                    // selection state is toggled.
                    if (selection.size() == 0)
                    {
                        panel.getSelectionManager().setSelection(panel.getChunk());
                    }
                    else if (!isShiftPressed(e))
                    {
                        panel.getSelectionManager().setSelection(selection);
                    }
                    else
                    {
                        panel.getSelectionManager().toggleSelection(selection);
                    }
                }
            }
        }
        m_Tracker = null;
    }

    public void doPopup(final ChunkPanel panel, final MouseEvent e)
    {
        getPopup(panel, e).show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Builds a new menu from the current selection each time it is called. The properties entry
     * and the shape's own actions appear only for a single selection. Editing and ordering actions
     * appear only when every selected element has an interactive shape.
     */
    public JPopupMenu getPopup(final ChunkPanel panel, final MouseEvent e)
    {
        JPopupMenu menu;
        List selection = panel.getSelectionManager().getSelection();

        menu = new JPopupMenu();
        if (selection.size() > 0)
        {
            if (selection.size() == 1)
            {
                RawModelElement model = (RawModelElement)selection.get(0);
                menu.add(new ShowPropertiesAction(model, panel.isReadOnly())); // always first

                AbstractShape shape = (AbstractShape)model.getShape();
                if (shape != null)
                {
                    // now add the view specific actions
                    Action[] aa = shape.getPopupActions(e.getPoint());
                    for (int i = 0; i < aa.length; i++)
                    {
                        menu.add(aa[i]);
                    }
                }
            }
            // Becomes false as soon as one selected element has no shape or a non-interactive
            // shape. For example, selecting two interactive shapes plus one shapeless element
            // gives no edit actions.
            boolean shared = true;
            Iterator ii = selection.iterator();
            while (ii.hasNext())
            {
                RawModelElement element = (RawModelElement)ii.next();
                AbstractShape shape = (AbstractShape)element.getShape();
                if (shape == null || !shape.isInteractive())
                {
                    shared = false;
                }
            }
            if (shared)
            {
                menu.add(new GroupAction(panel));
                menu.add(new UnGroupAction(panel));
                menu.add(new CutAction(panel));
                menu.add(new CopyAction(panel));
                menu.add(new PasteAction(panel));
                menu.add(new DeleteAction(panel));

                JMenu m = new JMenu(I18N.ERD.getString("Menu.ordering"));
                m.add(new BringForwardAction(panel));
                m.add(new SendBackAction(panel));
                m.add(new BringToFrontAction(panel));
                m.add(new SendToBackAction(panel));
                menu.add(m);
            }
            else if (selection.size() == 1 && selection.get(0) instanceof Chunk)
            {
                // A lone selected chunk that failed the interactive test still gets Paste, the
                // same as an empty selection.
                menu.add(new PasteAction(panel));
            }
        }
        else
        {
            menu.add(new PasteAction(panel));
        }

        return menu;
    }

    /**
     * Acts on the current selection rather than on the clicked point, and does nothing unless
     * exactly one element is selected. A chunk opens its property dialog directly; any other
     * element passes the click point to its shape.
     */
    public static void doubleClick(ChunkPanel panel, MouseEvent e)
    {
        List selection = panel.getSelectionManager().getSelection();

        if(selection.size() == 1)
        {
            RawModelElement model = (RawModelElement)selection.get(0);
            if (model instanceof Chunk)
            {
                UiElementBeanFactory.showPropertyDialog(model, panel.isReadOnly());
            }
            else
            {
                AbstractShape shape = (AbstractShape)model.getShape();
                if (shape != null)
                {
                    shape.doDoubleClick(e.getPoint());
                }
            }
        }
    }

    /**
     * Key presses go to an active tracker if there is one. Otherwise keys are handled here, and
     * the chain of isKeyStroke tests acts on the first match only.
     */
    public void keyPressed(final ChunkPanel panel, final KeyStroke keyStroke)
    {
        if (m_Tracker != null)
        {
            m_Tracker.keyPressed(panel, keyStroke);
        }
        else
        {

            int x, y;

            RawReport report = panel.getReport();
            // A read-only report ignores every key here, including undo, redo and navigation.
            if (report.getSecurity().isReadOnly())
            {
                return;
            }

            // The arrow keys move by the grid spacing when the grid is on, and by 200 otherwise.
            // Ctrl+arrow moves by a fixed 20 with the grid flag off.
            x = (report.isGridEnabled() ? report.getGridX() : 200);
            y = (report.isGridEnabled() ? report.getGridY() : 200);

            if (isKeyStroke(keyStroke, KeyEvent.VK_DELETE, 0))
            {
                panel.getChunkManager().delete();
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_UP, 0))
            {
                shiftY(panel, -y, true);
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_DOWN, 0))
            {
                shiftY(panel, y, true);
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_LEFT, 0))
            {
                shiftX(panel, -x, true);
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_RIGHT, 0))
            {
                shiftX(panel, x, true);
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_UP,    KeyEvent.CTRL_MASK))
            {
                shiftY(panel, -20, false);
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_DOWN,  KeyEvent.CTRL_MASK))
            {
                shiftY(panel, 20, false);
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_LEFT,  KeyEvent.CTRL_MASK))
            {
                shiftX(panel, -20, false);
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK))
            {
                shiftX(panel, 20, false);
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_G, KeyEvent.CTRL_MASK))
            {
                panel.getChunkManager().group();
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_U, KeyEvent.CTRL_MASK))
            {
                panel.getChunkManager().ungroup();
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_X, KeyEvent.CTRL_MASK))
            {
                panel.getChunkManager().cut();
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_C, KeyEvent.CTRL_MASK))
            {
                panel.getChunkManager().copy();
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_V, KeyEvent.CTRL_MASK))
            {
                panel.getChunkManager().paste();
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_TAB, 0))
            {
                // Tab and Shift+Tab step to another element only when exactly one is selected. Any
                // other selection size beeps.
                if (panel.getSelectionManager().getSelection().size() == 1)
                {
                    panel.getChunkManager().nextElement();
                }
                else
                {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK))
            {
                if (panel.getSelectionManager().getSelection().size() == 1)
                {
                    panel.getChunkManager().previousElement();
                }
                else
                {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_HOME, 0))
            {
                panel.getChunkManager().firstElement();
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_END, 0))
            {
                panel.getChunkManager().lastElement();
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK))
            {
                List selection = panel.getSelectionManager().getSelection();

                if (selection.size() == 1)
                {
                    RawModelElement model = (RawModelElement)selection.get(0);
                    // Ctrl+Enter opens the property dialog only for a single selected element that
                    // has properties. It passes false for read-only because read-only reports
                    // already returned above.
                    if (ComponentRegistry.hasProperties(model))
                    {
                        UiElementBeanFactory.showPropertyDialog(model, false);
                        panel.focusBody(); // because we just lost it
                        return;
                    }
                }
                Toolkit.getDefaultToolkit().beep();
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_Z, KeyEvent.CTRL_MASK))
            {
                CommandManager manager = panel.getCommandManager();
                if (manager.canUndo())
                {
                    manager.undo();
                    panel.repaintBody();
                }
                else
                {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            else if (isKeyStroke(keyStroke, KeyEvent.VK_Y, KeyEvent.CTRL_MASK))
            {
                CommandManager manager = panel.getCommandManager();
                if (manager.canRedo())
                {
                    manager.redo();
                    panel.repaintBody();
                }
                else
                {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }

    /**
     * Returns true if the keystroke matches the key code and modifiers provided.
     *
     * @param keyStroke the keystroke to test.
     * @param keyCode the code to compare to.
     * @param modifiers the modifiers to compare to.
     * @return true if they match otherwise false.
     */
    protected boolean isKeyStroke(final KeyStroke keyStroke, final int keyCode, final int modifiers)
    {
        if (keyStroke.getKeyCode() == keyCode)
        {
            if (modifiers == 0)
            {
                return (keyStroke.getModifiers() == 0);
            }
            else
            {
                // For a non-zero mask, any overlap passes. For example, Ctrl+Shift+Up matches the
                // VK_UP, CTRL_MASK test, while plain Up needs no modifiers at all.
                return ((keyStroke.getModifiers() & modifiers) != 0);
            }
        }
        else
        {
            return false;
        }
    }


    /**
     * Moves every selected element that has an unlocked move handle horizontally by x. Elements
     * with no move handle are skipped, and the report is marked dirty even if nothing moved.
     */
    protected void shiftX(final ChunkPanel panel, final int x, final boolean grid)
    {
        boolean enabled = panel.isRulersEnabled();
        // The panel's rulers setting is replaced by the grid flag only while the handles move. The
        // finally block restores the previous value even if a move throws.
        panel.setRulersEnabled(grid);

        try
        {
            Handle h;
            Iterator ii;
            Point p = new Point();
            RawModelElement model;

            ii = panel.getSelectionManager().getSelection().iterator();
            while (ii.hasNext())
            {
                model = (RawModelElement)ii.next();
                h = getMoveHandle(model);
                if (h != null)
                {
                    h.getPos(p);
                    p.x += x;
                    h.setPos(p);
                }
            }
            panel.repaintBody();
            panel.getReport().setDirty(true);
        }
        finally
        {
            panel.setRulersEnabled(enabled);
        }
    }


    /**
     * Vertical counterpart of shiftX: the same ruler override and restore, applied to the y
     * coordinate of each movable element's move handle.
     */
    protected void shiftY(final ChunkPanel panel, final int y, final boolean grid)
    {
        boolean enabled = panel.isRulersEnabled();
        panel.setRulersEnabled(grid);

        try
        {
            Handle h;
            Iterator ii;
            Point p = new Point();
            RawModelElement model;

            ii = panel.getSelectionManager().getSelection().iterator();
            while (ii.hasNext())
            {
                model = (RawModelElement)ii.next();
                h = getMoveHandle(model);
                if (h != null)
                {
                    h.getPos(p);
                    p.y += y;
                    h.setPos(p);
                }
            }
            panel.repaintBody();
            panel.getReport().setDirty(true);
        }
        finally
        {
            panel.setRulersEnabled(enabled);
        }
    }

    /**
     * The move handle is the one with id 0. Returns null when the shape reports handle 0 locked or
     * has no id-0 handle. Also returns null when the model has no shape.
     */
    protected static Handle getMoveHandle(final RawModelElement model)
    {
        AbstractShape shape;

        shape = (AbstractShape)model.getShape();
        if (shape == null)
        {
            return null;
        }
        // Scans from the last handle down to the first and returns the first handle found with id
        // 0. The lock check applies to handle 0, whichever position that handle holds.
        int ii = shape.getHandleCount() - 1;
        while (ii >= 0)
        {
            Handle h = shape.getHandle(ii);
            if (h.getId() == 0)
            {
                if (shape.isHandleLocked(0))
                {
                    return null;
                }
                return h;
            }
            ii -= 1;
        }
        return null;
    }

    protected static Point subtract(final Point p1, final Point p2)
    {
        return new Point(p1.x - p2.x, p1.y - p2.y);
    }

    /**
     * Euclidean distance truncated to an int. For example, points (0,0) and (36,48) give
     * sqrt(1296+2304) = 60, exactly TOLERANCE, which starts a drag.
     */
    protected static int diff(final Point p1, final Point p2)
    {
        int dx, dy;

        dx = p1.x - p2.x;
        dy = p1.y - p2.y;
        return (int)Math.sqrt(dx * dx + dy * dy);
    }

    protected static Point add(final Point p1, final Point p2)
    {
        return new Point(p1.x + p2.x, p1.y + p2.y);
    }

    /**
     * Reads the Shift bit from the event's modifier mask.
     */
    protected boolean isShiftPressed(final MouseEvent e)
    {
        return ((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0);
    }

    protected Handle getHandle(final ChunkPanel panel, final MouseEvent e)
    {
        return panel.getSelectionManager().getHandleAt(e.getPoint());
    }

    protected Handle[] getHandles(final ChunkPanel panel, final MouseEvent e)
    {
        return panel.getSelectionManager().getHandlesAt(e.getPoint());
    }

    /**
     * If the control key is pressed then uses the inner model,
     * if the alt key is pressed then uses the innermost model,
     * otherwise uses the outer model.
     */
    protected RawModelElement getElement(final ChunkPanel panel, final MouseEvent e)
    {
        if (e.isControlDown())
        {
            return panel.getChunkManager().getInnerElementAt(e.getPoint());
        }
        else if (e.isAltDown())
        {
            return panel.getChunkManager().getInnermostElementAt(e.getPoint());
        }
        else
        {
            return panel.getChunkManager().getElementAt(e.getPoint());
        }
    }

    /**
     * Delegates rubber-band hit testing to the chunk manager. mouseReleased relies on an empty
     * result to fall back to selecting the chunk.
     */
    protected List<RawModelElement> getElements(final ChunkPanel panel, final Rectangle r)
    {
        return panel.getChunkManager().getElementsIn(r);
    }

    /**
     * Returns the given shapes with every group shape replaced by its leaf shapes.
     */
    protected static List<AbstractShape> expandGroupShapes(final List<AbstractShape> shapes)
    {
        List<AbstractShape> result = new ArrayList<AbstractShape>();
        for (AbstractShape shape : shapes)
        {
            addShapes(result, shape);
        }
        return result;
    }

    /**
     * Recurses through nested groups depth first, keeping child order. Only non-group shapes are
     * appended to the list.
     */
    protected static void addShapes(final List<AbstractShape> shapes, final AbstractShape shape)
    {
        if (shape instanceof GroupShape)
        {
            GroupShape group = (GroupShape)shape;
            int count = group.getChildCount();
            for (int ii = 0; ii < count; ii++)
            {
                addShapes(shapes, group.getChild(ii));
            }
        }
        else
        {
            shapes.add(shape);
        }
    }


    /**
     * Drags a set of handles by the same offset. Starting positions are captured when the tracker
     * is built, and movement is measured from the press point, so each drag event places the
     * handles fresh instead of adding small steps.
     */
    private class HandleTracker
        implements Tool
    {
        private Handle[] m_Handles;
        private Point[] m_HandlesPos;
        private Point m_DownPt;
        private boolean m_Drag;
        /**
         * True when the press hit handles of an element that was already selected. Only in that
         * case does a Shift click without dragging remove the element from the selection.
         */
        private boolean m_PreviouslySelected;

        public HandleTracker(final Handle[] handles, final boolean b)
        {
            setupHandles(handles);
            m_PreviouslySelected = b;
        }

        /**
         * Copies each handle's current position into a new Point, giving the baseline that doDrag
         * and HandleCommand offset from.
         */
        protected void setupHandles(final Handle[] handles)
        {
            m_Handles = handles;
            m_HandlesPos = new Point[m_Handles.length];
            for (int ii = 0; ii < m_Handles.length; ii++)
            {
                m_HandlesPos[ii] = new Point();
                m_Handles[ii].getPos(m_HandlesPos[ii]);
            }
        }

        public void mouseMoved(final ChunkPanel panel, final MouseEvent e)
        {
        }

        public void mousePressed(final ChunkPanel panel, final MouseEvent e)
        {
            m_DownPt = e.getPoint();
            m_Drag = false;
        }

        public void mouseDragged(final ChunkPanel panel, final MouseEvent e)
        {
            Point p;
            Rectangle r = null;

            p = e.getPoint();
            if (m_Drag == false)
            {
                // Once movement reaches TOLERANCE the drag flag stays set for the rest of the
                // gesture, even if the pointer comes back near the press point.
                m_Drag = ((diff(m_DownPt, p) >= TOLERANCE));
            }
            if (m_Drag == true)
            {
                r = doDrag(p);
                panel.repaintBody(r);
            }
        }

        /**
         * A real drag applies the final position and records an undoable command. A press that
         * never passed the tolerance is treated as a click on whatever element is under the
         * pointer.
         */
        public void mouseReleased(final ChunkPanel panel, final MouseEvent e)
        {
            if (m_Drag == true)
            {
                Point p;

                p = e.getPoint();
                doDrag(p);
                panel.repaintBody();
                // The command receives the same handle array and the start-position snapshot, so
                // undo and redo can reposition exactly these handles.
                panel.getCommandManager().doCommand(new HandleCommand(panel, m_DownPt, p, m_Handles, m_HandlesPos));
                panel.getReport().setDirty(true);
            }
            else
            {
                SelectionManager manager;
                RawModelElement model;

                manager = panel.getSelectionManager();
                // The element is looked up again at release using the same Ctrl and Alt rules as
                // the press, so the click acts on the element under the pointer.
                model = getElement(panel, e);
                // if we got here and the shift key is not pressed then this is not a drag.
                // it just means that they clicking on a new element to make it selected.
                if (model != null)
                {
                    if (!isShiftPressed(e))
                    {
                        manager.setSelection(model); // it's ok to use a singleton selection
                    }
                    else if (m_PreviouslySelected)
                    {
                        // if the shift was pressed and the selection was previously made then this is now a deselection.
                        manager.removeSelection(model);
                    }
                    panel.repaintBody();
                }
            }

            // clean up ...
            m_Handles = null;
            // Both drag fields are cleared after use, and the command created above keeps its own
            // references to the handles.
            m_DownPt = null;
        }

        public void doPopup(final ChunkPanel panel, final MouseEvent e)
        {
        }

        public void keyPressed(final ChunkPanel panel, final KeyStroke keyStroke)
        {
        }

        /**
         * Applies the offset from the press point to each start position. The returned area covers
         * each handle's box both before and after the move. For example, a press at (100,100) and
         * a pointer at (130,90) give an offset of (30,-10), which is added to every handle.
         */
        private Rectangle doDrag(final Point p)
        {
            Point pp;
            Rectangle r = null;

            pp = subtract(p, m_DownPt);
            for (int ii = 0; ii < m_Handles.length; ii++)
            {
                r = union(r, m_Handles[ii].getBoundingBox());
                m_Handles[ii].setPos(add(m_HandlesPos[ii], pp));
                r = union(r, m_Handles[ii].getBoundingBox());
            }
            // Pads the dirty area by 20 on every side, so the repaint reaches a little beyond the
            // union of the handle boxes.
            r.x -= 20;
            r.y -= 20;
            r.width += 40;
            r.height += 40;
            return r;
        }

        /**
         * Treats null as an empty starting area, so the first box becomes the initial union.
         */
        private Rectangle union(final Rectangle r1, final Rectangle r2)
        {
            if (r1 == null)
            {
                return r2;
            }
            else
            {
                return r1.union(r2);
            }
        }
    }

    /**
     * Opens the property dialog for one element, passing on the panel's read-only flag at the time
     * the menu was built.
     */
    private static class ShowPropertiesAction
        extends ERDAction
    {
        private final RawModelElement m_Model;
        private final boolean m_ReadOnly;

        public ShowPropertiesAction(RawModelElement model, boolean readOnly)
        {
            super("Properties");
            m_Model = model;
            m_ReadOnly = readOnly;

            // Elements with an editable wizard get the wizard label and stay enabled. Other
            // elements are enabled only if the registry reports properties for them.
            if (ComponentRegistry.hasEditableWizard(model))
            {
                putValue(Action.NAME, I18N.ERD.getString("WizardLauncher"));
            }
            else
            {
                setEnabled(ComponentRegistry.hasProperties(model));
            }
        }

        public void actionPerformed(final ActionEvent e)
        {
            UiElementBeanFactory.showPropertyDialog(m_Model, m_ReadOnly);
        }
    }

    /**
     * Enabled only on an editable panel with more than one element selected, since grouping a
     * single element is not offered.
     */
    private static class GroupAction
        extends ERDAction
    {
        private ChunkPanel m_ChunkPanel;

        public GroupAction(final ChunkPanel panel)
        {
            super("Group");
            m_ChunkPanel = panel;
            setEnabled(!m_ChunkPanel.isReadOnly() && (m_ChunkPanel.getSelectionManager().getSelection().size() > 1));
        }

        public void actionPerformed(final ActionEvent e)
        {
            m_ChunkPanel.getChunkManager().group();
        }
    }

    private static class UnGroupAction
        extends ERDAction
    {
        private ChunkPanel m_ChunkPanel;

        /**
         * Starts disabled and becomes enabled only on an editable panel with at least one selected
         * ShapeGroup. The loop stops at the first one found.
         */
        public UnGroupAction(final ChunkPanel panel)
        {
            super("UnGroup");
            m_ChunkPanel = panel;

            Iterator ii;

            setEnabled(false);
            if (m_ChunkPanel.isReadOnly()) return;

            ii = m_ChunkPanel.getSelectionManager().getSelection().iterator();
            while (ii.hasNext())
            {
                if (ii.next() instanceof ShapeGroup)
                {
                    setEnabled(true);
                    break;
                }
            }
        }

        public void actionPerformed(final ActionEvent e)
        {
            m_ChunkPanel.getChunkManager().ungroup();
        }
    }

    /**
     * This action and the three ordering actions below it differ only in their label and the chunk
     * manager call they make. Each is disabled on a read-only panel.
     */
    private static class BringForwardAction
        extends ERDAction
    {
        private ChunkPanel m_ChunkPanel;

        public BringForwardAction(final ChunkPanel panel)
        {
            super("BringForward");
            m_ChunkPanel = panel;
            setEnabled(!m_ChunkPanel.isReadOnly());
        }

        public void actionPerformed(final ActionEvent e)
        {
            m_ChunkPanel.getChunkManager().bringForward();
        }
    }

    private static class SendBackAction
        extends ERDAction
    {
        private ChunkPanel m_ChunkPanel;

        public SendBackAction(final ChunkPanel panel)
        {
            super("SendBackward");
            m_ChunkPanel = panel;
            setEnabled(!m_ChunkPanel.isReadOnly());
        }

        public void actionPerformed(final ActionEvent e)
        {
            m_ChunkPanel.getChunkManager().sendBack();
        }
    }

    private static class BringToFrontAction
        extends ERDAction
    {
        private ChunkPanel m_ChunkPanel;

        public BringToFrontAction(final ChunkPanel panel)
        {
            super("BringToFront");
            m_ChunkPanel = panel;
            setEnabled(!m_ChunkPanel.isReadOnly());
        }

        public void actionPerformed(final ActionEvent e)
        {
            m_ChunkPanel.getChunkManager().bringToFront();
        }
    }

    private static class SendToBackAction
        extends ERDAction
    {
        private ChunkPanel m_ChunkPanel;

        public SendToBackAction(final ChunkPanel panel)
        {
            super("SendToBack");
            m_ChunkPanel = panel;
            setEnabled(!m_ChunkPanel.isReadOnly());
        }

        public void actionPerformed(final ActionEvent e)
        {
            m_ChunkPanel.getChunkManager().sendToBack();
        }
    }

    /**
     * Calls the same chunk manager delete that the Delete key triggers, and is disabled on a
     * read-only panel.
     */
    private static class DeleteAction
        extends ERDAction
    {
        private ChunkPanel m_ChunkPanel;

        public DeleteAction(final ChunkPanel panel)
        {
            super("Delete.Tip");
            m_ChunkPanel = panel;
            setEnabled(!m_ChunkPanel.isReadOnly());
        }

        public void actionPerformed(final ActionEvent e)
        {
            m_ChunkPanel.getChunkManager().delete();
        }
    }

    /**
     * The undoable record of one handle drag, holding the handles, their start positions, and the
     * press and release points.
     */
    private class HandleCommand
        implements Command
    {
        private ChunkPanel m_ChunkPanel;
        private Point m_DownPt;
        private Point m_UpPt;
        private Handle[] m_Handles;
        private Point[] m_HandlesPos;


        public HandleCommand(final ChunkPanel panel, final Point downPt, final Point upPt, final Handle[] handles, final Point[] handlesPos)
        {
            m_ChunkPanel = panel;
            m_DownPt = downPt;
            m_UpPt = upPt;
            m_Handles = handles;
            m_HandlesPos = handlesPos;
        }

        /**
         * Leaves the handles as they are, because the drag has already placed them before the
         * command is handed to the command manager.
         */
        public void doIt()
        {
        }

        /**
         * Puts each handle back at its snapshot position, using the same indexes the positions
         * were captured with.
         */
        public void undoIt()
        {
            int ii;

            for (ii = 0; ii < m_Handles.length; ii++)
            {
                m_Handles[ii].setPos(m_HandlesPos[ii]);
            }
            m_ChunkPanel.repaintBody();
        }

        public void redoIt()
        {
            int ii;
            Point p;

            // Recomputes the drag offset as release point minus press point and adds it to each
            // start position. For example, down (10,10) and up (40,25) move every handle by
            // (30,15).
            p = subtract(m_UpPt, m_DownPt);
            for (ii = 0; ii < m_Handles.length; ii++)
            {
                m_Handles[ii].setPos(add(m_HandlesPos[ii], p));
            }
            m_ChunkPanel.repaintBody();
        }
    }
}
