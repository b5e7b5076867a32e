package com.alvator.canvas.diagram;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.GOExtras;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.corego.IParentGO;
import com.alvator.canvas.extras.DiagramWrapper;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Manages all the selections in the currently displayed diagram. GraphicsObjects can be
 * selected in the diagram by placing them on this selection list. When selected, a GO will
 * be drawn with selection handles around it. Implements SelectionManager.
 * 
 * @see SelectionManager
 */
public class DiagramSelectionManager implements SelectionManager {

   protected Diagram m_Diagram;
   protected DiagramWrapper m_DiagramWrapper;
   
    /**
     * Create a SelectionManager for the given diagram.
     *
     * @param   diagramWrapper   the diagram that this manager is managing selections for
     */
    public DiagramSelectionManager(DiagramWrapper diagramWrapper) {
        m_DiagramWrapper = diagramWrapper;
        m_Diagram = m_DiagramWrapper.d();
        // The handle list starts out matching the selection list, so handleAtPoint and drawHandles
        // work before any selection is made.
        buildSelectionCache();
    }

    /**
     * Select all the GOs that intersect with the given rectangle. The previous
     * selections are unselected before the new selections are added.
     *
     * @param   rect   the selection rectangle
     */
    public void select(RectangleEx rect) {
        // The old bounds are damaged before the clear, because once the list is empty
        // getSelectionRect returns a zero rectangle and the old handles would stay on screen. The
        // rectangle is grown by the handle size because getSelectionRect leaves handles out.
        damage(getSelectionRect().grow(Handle.HANDLESZ())); // clear old selections
        m_Selections.clear();
        for (GO go : (List<GO>) (List) m_DiagramWrapper.shapesInRect(rect)) {
            m_Selections.add(go);
            // Each new GO is grown by the handle size so that the handles drawn outside its shape
            // are repainted as well.
            damage(GOExtras.getPaintRect(go).grow(Handle.HANDLESZ()));
        }
        // The handle list is rebuilt before the damaged areas are redrawn, so it matches the new
        // selection.
        buildSelectionCache();
        repaintCanvas();

        notifySelectionChanged();
    }

    /**
     * Toggle the selection state of all the GOs that intersect with the given
     * rectangle: already selected GOs are removed, the others are added.
     *
     * @param   rect   the selection rectangle
     */
    public void shiftSelect(RectangleEx rect) {
        // Already selected GOs in the rectangle are removed and the others are added. Only the
        // toggled GOs are damaged, and the rest of the selection is not repainted.
        for (GO go : (List<GO>) (List) m_DiagramWrapper.shapesInRect(rect)) {
            if (m_Selections.contains(go)) {        // does go belong to old selections?
                m_Selections.remove(go);            // yes, remove it - toggle it off
            } else {
                m_Selections.add(go);               // no, add it
            }
            damage(GOExtras.getPaintRect(go).grow(Handle.HANDLESZ()));
        }
        buildSelectionCache();
        repaintCanvas();

        notifySelectionChanged();
    }

    /**
     * Get the rectangle that represents the bounds of the selections.
     * Note: Does NOT include handles in the rectangle.
     *
     * @return  the bounding rectangle of the selections
     */
    public RectangleEx getSelectionRect() {
        RectangleEx rect;
        Iterator iter = m_Selections.iterator();
        // An empty selection gives a zero rectangle at the origin rather than null, so callers can
        // always grow and damage the result.
        if (iter.hasNext()) {
            rect = GOExtras.getPaintRect((GO)iter.next());
            while (iter.hasNext()) {
                rect = rect.union(GOExtras.getPaintRect((GO)iter.next()));
            }
        } else {
            rect = new RectangleEx(0,0,0,0);
        }

        return rect;
    }

    /**
     * Get the rectangle that represents the bounds all the selections.
     * Note: includes handles in the rectangle.
     *
     * @return  the bounding rectangle of the selections
     */
    public RectangleEx getSelectionPaintRect() {
        RectangleEx rect;

        Iterator iter = m_Selections.iterator();
        if (iter.hasNext()) {
            rect = GOExtras.getRepaintsRect((GO)iter.next());
            while (iter.hasNext()) {
                rect = rect.union(GOExtras.getRepaintsRect((GO)iter.next()));
            }
            // The union is grown once, after all GOs are merged, rather than once per GO.
            rect = rect.grow(Handle.HANDLESZ());
        } else {
            rect = new RectangleEx(0,0,0,0);
        }

        return rect;
    }

    /**
     * Get a rectangle which represents the allowed paint rectangle for the
     * selections. Intended to be used for move operations on the selections so
     * a GO can't move outside its container.
     *
     * @return  the rectangle in which the selections must fit
     */
    public RectangleEx getSelectionContainer() {
        // This collects the distinct parents of the selected GOs. As soon as a second parent
        // appears, the whole diagram becomes the container, since the GOs share no common child
        // rect.
        List parents = new ArrayList();
        for (GO go : m_Selections) {
            IParentGO parent = go.getParentGO();
            if (!parents.contains(parent)) {
                parents.add(parent);
            }

            // if there is more than one parent then return the entire diagram size.
            if (parents.size() > 1) {
                return new RectangleEx(new Point(0,0), m_DiagramWrapper.getDiagramSize());
            }
        }
        // At least one GO must be selected. With none, parents is empty and get(0) throws. A clone
        // is returned so that a caller which changes it leaves the parent's rect as it is.
        return GOExtras.getChildRect((IParentGO)parents.get(0)).clone();
    }

    /**
     * Move all the selections by the given amount. GOs will only be moved if they
     * do not have a parent GO that is also selected. This routine moves the GOs but
     * does not perform damage.
     *
     * @see GOExtras#move
     * @param   dx   amount to move in the horizontal direction
     * @param   dy   amount to move in the vertical direction
     */
    public void moveSelections(int dx, int dy) {
        // A GO with a selected ancestor is skipped. For example, if a container and its child are
        // both selected and dx is 10, only the container is passed to GOExtras.move.
        for (GO go : m_Selections) {
            if (!isParentSelected(go)) {
                GOExtras.move(go, dx, dy);
            }
        }
    }

    /**
     * Returns whether the given GraphicsObject is on the selection list or not.
     *
     * @param   obj   the object to check
     * @return  true if the object is selected, false otherwise
     */
    public boolean isSelected(GO obj) {
        return m_Selections.contains(obj);
    }

    /**
     * Add the given object to the selection list.
     *
     * @param   obj   the object to add to the selection list
     */
    public void addSelection(GO obj) {
        // Adding a GO that is already selected is ignored: there is no damage, no repaint and no
        // notification.
        if (!m_Selections.contains(obj)) {
            // Damage is taken both before and after the add, because the selection bounds grow to
            // include the new GO and its handles.
            damage(getSelectionRect().grow(Handle.HANDLESZ()));
            m_Selections.add(obj);
            buildSelectionCache();
            damage(getSelectionRect().grow(Handle.HANDLESZ()));
            repaintCanvas();

            notifySelectionChanged();
        }
    }

    /**
     * Set the selection list to the given object. Any objects already on the
     * selection list will be removed. Only the new object will be selected after
     * this method is called.
     *
     * @param   obj   the object to which the selection will be changed
     */
    public void setSelection(GO obj) {
        damage(getSelectionRect().grow(Handle.HANDLESZ()));
        m_Selections.clear();
        m_Selections.add(obj);          // reselect new selection
        buildSelectionCache();
        damage(getSelectionRect().grow(Handle.HANDLESZ()));
        repaintCanvas();

        notifySelectionChanged();
    }

    /**
     * Set the selection list to the given objects. Any objects already on the
     * selection list will be removed. Only the new objects will be selected after
     * this method is called.
     *
     * @param   objs   the objects to which the selection will be changed
     */
    public void setSelections(GO[] objs) {
        // An empty array clears the selection, and the second damage is then the zero rectangle at
        // the origin.
        damage(getSelectionRect().grow(Handle.HANDLESZ()));
        m_Selections.clear();
        for (int i = 0; i < objs.length; i++) {
            m_Selections.add(objs[i]);  // reselect new selection
        }
        buildSelectionCache();
        damage(getSelectionRect().grow(Handle.HANDLESZ()));
        repaintCanvas();

        notifySelectionChanged();
    }

    /**
     * Remove the given object from the selection list. The previous selection
     * area is always repainted.
     *
     * @param   obj   the object to attempt removing
     */
    public void removeSelection(GO obj) {
        // Damage is taken while the bounds still include obj. Listeners are notified even when obj
        // was not selected.
        damage(getSelectionRect().grow(Handle.HANDLESZ()));
        m_Selections.remove(obj);
        buildSelectionCache();
        repaintCanvas();

        notifySelectionChanged();
    }

    /**
     * Remove all the objects that are on the selection list.
     */
    public void removeAllSelections() {
        // When the selection is already empty, nothing is damaged, repainted or notified.
        if (m_Selections.size() > 0) {
            damage(getSelectionRect().grow(Handle.HANDLESZ()));
            m_Selections.clear();
            buildSelectionCache();
            repaintCanvas();

            notifySelectionChanged();
        }
    }

    /**
     * Return the handle that this location is over.
     * 
     * @param   point   the point to check
     * @return  the handle at the location or null if there is no handle there
     */
    public Handle handleAtPoint(Point point) {
        if (m_Handles == null) {
            return null;
        }

        // The first handle that contains the point wins. Overlapping handles resolve in selection
        // order, then in the order handlesJ returned them.
        for (Handle handle : m_Handles) {
            if (handle.contains(point)) {
                return handle;
            }
        }
        return null;
    }

    /**
     * Add a SelectionListener to the SelectionManager. Whenever the selections
     * are changed any registered listeners are notified.
     *
     * @param   listener   the listener to add
     */
    public synchronized void addSelectionListener(SelectionListener listener) {
        m_SelectionListeners.add(listener);
    }

    /**
     * Remove a SelectionListener from the SelectionManager.
     *
     * @param   listener   the listener to remove
     */
    public synchronized void removeSelectionListener(SelectionListener listener) {
        m_SelectionListeners.remove(listener);
    }

    /**
     * Notify all the registered listeners that the selections have changed.
     */
    protected void notifySelectionChanged() {
        // The listeners are copied under the lock and called outside it. A listener can therefore
        // add or remove listeners during the callback, and no lock is held while listener code
        // runs.
        List registeredListeners;
        synchronized(this) {
            registeredListeners = new ArrayList(m_SelectionListeners);
        }

        SelectionEvent event = new SelectionEvent(this);
        for (SelectionListener listener : (List<SelectionListener>) registeredListeners) {
            listener.selectionChanged(event);
        }
    }

    /**
     * Returns whether any ancestor of the given GO is on the selection list.
     */
    protected boolean isParentSelected(GO go) {
        // The search walks up the chain while the parent is itself a GO. A null parent, or one
        // that is not a GO, ends the search with false.
        IParentGO parent = go.getParentGO();
        if (parent != null) {
            if (m_Selections.contains(parent)) {
                return true;
            } else if (parent instanceof GO) {
                return isParentSelected((GO) parent);
            }
        }
        return false;
    }

    /**
     * Get the objects currently selected. The returned array is a copy, so
     * changes to it do not affect the selections.
     *
     * @return   the current selections
     */
    public GO[] getSelections() {
        GO[] selected = new GO[m_Selections.size()];
        m_Selections.toArray(selected);
        return selected;
    }

    /**
     * List of all current selection's handles.
     *
     * @return  the list of Handles in the selection
     */
    public List<Handle> getHandles() {
        // The view is read-only and tracks only the current list. The next buildSelectionCache
        // replaces m_Handles, so a view taken earlier keeps the old handles.
        return Collections.unmodifiableList(m_Handles);
    }

    /**
     * Build the selection cache. This should be called whenever anything is
     * added or removed from the selection list. If the selection list changes
     * but the cache is not updated, then handles will be incorrect.
     */
    public final void buildSelectionCache() {
        // Handles depend on whether the diagram is editable, so the cache is stale if editability
        // changes without a rebuild.
        boolean isEditable = m_DiagramWrapper.isEditable();

        // Assigning a new list, instead of clearing the old one, leaves views already returned by
        // getHandles unchanged.
        m_Handles = new ArrayList();
        for (GO go : m_Selections) {
            m_Handles.addAll(GOExtras.handlesJ(go, isEditable));
        }
    }

    /**
     * Mark the given rectangle as dirty. These damages will be repaired on the
     * next call to repaintCanvas()
     *
     * @see #repaintCanvas()
     * @param   rect   the rectangle to mark as dirty
     */
    protected void damage(RectangleEx rect) {
        // Damages accumulate, including duplicates, until repaintCanvas redraws each one
        // separately and empties the list.
        m_Damages.add(rect);
    }

    /**
     * Repair all the damages that have been done to the SelectionArea. This
     * involves updating the canvas in the areas that have been marked as dirty.
     *
     * @see #damage
     */
    public void repaintCanvas() {
        for (RectangleEx damage : m_Damages) {
            repaintCanvas(damage);
        }
        m_Damages.clear();
    }

    /**
     * Update the canvas in the given rectangle by informing it of the dirty area.
     *
     * @param   rect   the rectangle that needs updating
     */
    protected void repaintCanvas(RectangleEx rect) {
        // RectangleEx keeps corners, but drawRect takes an origin plus width and height.
        m_DiagramWrapper.drawRect(rect.left, rect.top, rect.width(), rect.height()); // invoke paint on canvas
    }

    /**
     * Draw the handles that lie within the clip bounds using a thin stroke.
     */
    public void drawHandles(Graphics2D g) {
        Stroke oldStroke = g.getStroke();
        g.setStroke(THIN_STROKE);

        Rectangle rect = g.getClipBounds();
        // RectangleEx is built from corners, unlike the AWT x, y, width and height form. For
        // example, a clip of (10,20,100,50) becomes (10,20,110,70).
        RectangleEx redrawRect = new RectangleEx(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);

        for (Handle handle : m_Handles) {
            if (redrawRect.intersects(handle.getPaintRect())) {
                handle.draw(g);
            }
        }
        // The caller's stroke is restored so that later painting with g is unaffected.
        g.setStroke(oldStroke);
    }
    //////////////////////////////////////////////////////////////////////////////////////

    protected List<GO> m_Selections = new LinkedList();
    protected List<SelectionListener> m_SelectionListeners =  new ArrayList<SelectionListener>();
    protected List<RectangleEx> m_Damages = new ArrayList<RectangleEx>();
    protected List<Handle> m_Handles = new ArrayList();
    
    /**
     * A zero width gives the thinnest line the device can draw.
     */
    private static final Stroke THIN_STROKE = new BasicStroke(0f);
}
