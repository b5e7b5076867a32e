/*
 * Editing controller for one report chunk: it hit-tests points and rectangles against the chunk's
 * element tree, moves a single selection through the tree model's rows, and runs add, delete, cut,
 * paste, group, ungroup and z-order changes as undoable Command objects. The constructor caches
 * the chunk, its tree model and the panel's command and selection managers, and all later work
 * goes through these shared references. Most commands read the selection in doIt and record each
 * element's index in its parent, sorted ascending, before editing the parent holder, forcing a new
 * selection and repainting. Their undoIt puts elements back at those recorded indices, so undo and
 * redo depend on doIt having run first. Hit tests scan children from the highest index down, which
 * is the front of the order that the z-order commands keep.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.command.Command;
import com.alvator.command.CommandManager;
import com.alvator.erd.reportdesigner.select.SelectionManager;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.shape.GroupShape;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.ShapeGroup;
import com.alvator.ui.tree.TreeUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ChunkManager {
    private ChunkPanel m_ChunkPanel;
    Chunk m_Chunk;
    SelectionManager m_SelectionManager;
    private CommandManager m_CommandManager;
    private Chunk.MyTreeModel m_ChunkTreeModel;

    /**
     * Everything is read from the panel once, and m_Chunk must be assigned before its tree model
     * is fetched; later changes to the panel's chunk or managers are not seen here.
     */
    public ChunkManager(ChunkPanel p) {
        m_ChunkPanel = p;
        m_Chunk = m_ChunkPanel.getChunk();
        m_ChunkTreeModel = m_Chunk.getTreeModel();
        m_CommandManager = m_ChunkPanel.getCommandManager();
        m_SelectionManager = m_ChunkPanel.getSelectionManager();
    }

    public void repaintChunk() {
        m_ChunkPanel.repaintBody();
    }

    public TreeModel getChunkTreeModel() {
        return m_ChunkTreeModel;
    }

    public TreePath getTreePath(RawModelElement element) {
        return m_ChunkTreeModel.getTreePath(element);
    }

    /**
     * Fires one change event per element, found by its tree path; entries that are not
     * RawModelElement are skipped, and an empty list does nothing.
     */
    public void fireChangedEvent(List<? extends PropertyHolder> l) {
        for (PropertyHolder h : l)
            if (h instanceof RawModelElement)
                m_ChunkTreeModel.fireChangedEvent(
                    m_ChunkTreeModel.getTreePath((RawModelElement)h));
    }

    /**
     * Each editing wrapper runs its command through the CommandManager, which makes it undoable,
     * then marks the report dirty even when the command found nothing to change, for example with
     * an empty selection.
     */
    public void cut() {
        m_CommandManager.doCommand(new Cut());
        m_ChunkPanel.getReport().setDirty(true);
    }

    /**
     * Copy is not a command: it only fills the clipboard, so it cannot be undone and leaves the
     * report clean. Nothing is copied when the selection is empty or its first entry is the Chunk
     * itself; otherwise the selected elements go into a fresh Holder in selection order.
     */
    public void copy() {
        List l = m_SelectionManager.getSelection();
        if (l.size() > 0) {
            if (! (l.get(0) instanceof Chunk)) {
                Holder h = new Holder();
                for (RawModelElement o: (List<RawModelElement>)l)
                    h.addContent(o);
                ClipboardUtil.setHolder(h);
            }
        }
    }

    public void paste() {
        m_CommandManager.doCommand(new Paste());
        m_ChunkPanel.getReport().setDirty(true);
    }

    public void group() {
        m_CommandManager.doCommand(new Group());
        m_ChunkPanel.getReport().setDirty(true);
    }

    public void ungroup() {
        m_CommandManager.doCommand(new Ungroup());
        m_ChunkPanel.getReport().setDirty(true);
    }

    public void add(BasicRawElementHolder p,
                    RawModelElement element,
                    boolean shiftPressed) {
        m_CommandManager.doCommand(
            new Add(p, element, shiftPressed));
        m_ChunkPanel.getReport().setDirty(true);
    }

    public void delete() {
        m_CommandManager.doCommand(new Remove());
        m_ChunkPanel.getReport().setDirty(true);
    }

    // Z-order stack operations

    public void bringToFront() {
        m_CommandManager.doCommand(
            new BringToFront());
        m_ChunkPanel.getReport().setDirty(true);
    }

    public void sendToBack() {
        m_CommandManager.doCommand(
            new SendToBack());
        m_ChunkPanel.getReport().setDirty(true);
    }

    public void bringForward() {
        m_CommandManager.doCommand(
            new BringForward());
        m_ChunkPanel.getReport().setDirty(true);
    }

    public void sendBack() {
        m_CommandManager.doCommand(
            new SendBack());
        m_ChunkPanel.getReport().setDirty(true);
    }

    /**
     * Hit test over the chunk's direct children only. BringToFront appends and SendToBack inserts
     * at 0, so a higher index is further to the front, and the first selectable shape containing p
     * wins. Elements without a shape, or with a non-selectable one, are passed over so an element
     * beneath can still be hit; null when nothing matches.
     */
    public RawModelElement getElementAt(Point p) {
        for (int i=m_Chunk.getRawElementCount()-1; i>=0; i--) {

            RawModelElement e = m_Chunk.getRawElement(i);
            AbstractShape s = (AbstractShape)e.getShape();
            if (s == null) continue;

            if (!s.contains(p)) continue;

            if (s.isSelectable()) {
                return e;
            }
        }

        return null;
    }

    /**
     * Tries the selected elements from the last one down and returns the first non-null result of
     * getFromSelection; null when the selection is empty or nothing matches.
     */
    public RawModelElement getInnerElementAt(Point p) {
        for (int i=m_SelectionManager.getSelectionCount()-1; i>=0; i--) {
            RawModelElement e = getFromSelection
                (m_SelectionManager.getSelection(i), p);

            if (e != null)
                return e;
        }

        return null;
    }

    /**
     * Starts from the top-level hit and descends: in each holder it takes the highest-index
     * selectable child whose shape contains p. It stops at the first level where no child
     * qualifies or the element is not a holder, and returns null if nothing at top level is hit.
     */
    public RawModelElement getInnermostElementAt(Point p) {
        RawModelElement e = getElementAt(p);
        while (e instanceof IRawElementHolder) {
            boolean found = false;
            IRawElementHolder holder = (IRawElementHolder)e;
            for (int i=holder.getRawElementCount()-1; i>=0; i--) {
                RawModelElement f = holder.getRawElement(i);
                AbstractShape s = (AbstractShape)f.getShape();
                if (s == null) continue;
                if (!s.contains(p)) continue;

                if (s.isSelectable()) {
                    e = f;
                    found = true;
                    break;
                }
            }
            if (! found)
                return e;
        }
        return e;
    }

    /**
     * Recursive helper for getInnerElementAt. Children of a holder are scanned from the highest
     * index, and the first child that is itself selected ends the scan: the search goes on only
     * inside that child, and its result, even null, is returned without trying the other children.
     * Otherwise the first selectable child containing p is returned, and failing that, e itself
     * when its shape contains p and is selectable.
     */
    protected RawModelElement getFromSelection(RawModelElement e, Point p) {
        if (e instanceof IRawElementHolder) {
            IRawElementHolder ih = (IRawElementHolder)e;
            for (int i=ih.getRawElementCount()-1; i>=0; i--) {
                RawModelElement c = ih.getRawElement(i);
                if (m_SelectionManager.isSelected(c))
                    return getFromSelection(c, p);

                AbstractShape s = (AbstractShape)c.getShape();
                if (s == null) continue;
                if (!s.contains(p)) continue;

                if (s.isSelectable())
                    return c;
            }
        }

        AbstractShape s = (AbstractShape)e.getShape();
        if (s == null) return null;
        if (!s.contains(p)) return null;
        if (s.isSelectable())
            return e;

        return null;
    }

    /**
     * Finds the deepest holder under p starting at the chunk; the cast assumes whatever is
     * returned is a BasicRawElementHolder.
     */
    public BasicRawElementHolder getHolderAt(Point p) {
        return (BasicRawElementHolder)getHolderAt(m_Chunk, p);
    }

    /**
     * Depth-first: children are tried from the highest index, only holders whose shape contains p
     * are entered, and the first non-null result from a child is returned, so the deepest match
     * wins. p is not tested against e's own shape here; for nested levels the caller's containment
     * test has already done that.
     */
    private IRawElementHolder getHolderAt
        (IRawElementHolder e, Point p) {

        IRawElementHolder curHolder = null;

        // Fall back to e itself if its shape is a holder.
        AbstractShape s = (AbstractShape)e.getShape();
        if (s.isHolder())
            curHolder = e;

        for (int i=e.getRawElementCount()-1; i>=0; i--) {
            RawModelElement f = e.getRawElement(i);
            if (! (f instanceof IRawElementHolder)) continue;

            s = (AbstractShape)f.getShape();
            if (s == null) continue;
            if (! s.contains(p)) continue;

            IRawElementHolder h = getHolderAt((IRawElementHolder)f, p);
            if (h != null) return h;
        }

        return curHolder;
    }

    /**
     * Rubber-band selection over the chunk's direct children: an element is taken only when its
     * whole rect lies inside r. Rectangle.contains treats the right and bottom edges as exclusive,
     * so the second test point is the last pixel inside the shape; a shape at (0,0) sized 10x10
     * checks (0,0) and (9,9), both inside r = (0,0,10,10). Results keep child index order.
     */
    public List<RawModelElement> getElementsIn(Rectangle r) {
        List<RawModelElement> l = new ArrayList<RawModelElement>();

        int n = m_Chunk.getRawElementCount();
        for (int i=0; i<n; i++) {
            RawModelElement e = m_Chunk.getRawElement(i);
            AbstractShape s = (AbstractShape)e.getShape();
            if (s == null) continue;

            Rectangle sr = s.getRect();
            Point p1 = new Point(sr.x, sr.y);
            Point p2 = new Point(sr.x + sr.width - 1, sr.y + sr.height - 1);

            if (r.contains(p1) &&
                r.contains(p2)) {
                l.add(e);
            }
        }

        return l;
    }

    /**
     * Selects the object at row 0 of the tree model; nothing happens when TreeUtil finds no object
     * there.
     */
    public void firstElement() {
        Object o = TreeUtil.getObject(m_ChunkTreeModel, 0);
        if (o != null) {
            m_SelectionManager.setSelection((RawModelElement)o);
            repaintChunk();
        }
    }

    /**
     * Acts only when exactly one element is selected and it has a row. A null at row+1 is taken as
     * running off the end and wraps to row 0; if that is the same element, as with a single row,
     * nothing changes.
     */
    public void nextElement() {
        List l = m_SelectionManager.getSelection();
        if (l.size() == 1) {
            RawModelElement sel = (RawModelElement)l.get(0);
            int row = TreeUtil.getRow(m_ChunkTreeModel, sel);
            if (row < 0) return;

            Object o = TreeUtil.getObject(m_ChunkTreeModel, row+1);
            if (o == null)
                o = TreeUtil.getObject(m_ChunkTreeModel, 0);

            if ((o != null) && (o != sel)) {
                m_SelectionManager.setSelection((RawModelElement)o);
                repaintChunk();
            }
        }
    }

    /**
     * Mirror of nextElement: a null at row-1 wraps to the last object instead of row 0.
     */
    public void previousElement() {
        List l = m_SelectionManager.getSelection();
        if (l.size() == 1) {
            RawModelElement sel = (RawModelElement)l.get(0);
            int row = TreeUtil.getRow(m_ChunkTreeModel, sel);
            if (row < 0) return;

            Object o = TreeUtil.getObject(m_ChunkTreeModel, row-1);
            if (o == null)
                o= TreeUtil.getLastObject(m_ChunkTreeModel);

            if ((o != null) && (o != sel)) {
                m_SelectionManager.setSelection((RawModelElement)o);
                repaintChunk();
            }
        }
    }

    public void lastElement() {
        Object o = TreeUtil.getLastObject(m_ChunkTreeModel);
        if (o != null) {
            m_SelectionManager.setSelection((RawModelElement)o);
            repaintChunk();
        }
    }

    /**
     * Pairs every selected element with its index in its parent, taken from the tree model, and
     * sorts by that index ascending. Callers rely on this order: reinserting from lowest to
     * highest index rebuilds the original list. With A,B,C,D,E and B(1), D(3) selected, removal
     * leaves A,C,E; inserting B at 1 then D at 3 gives A,B,C,D,E again. The commands apply these
     * indices to the one holder returned by getSelectionParent.
     */
    protected ElementPosition[] getSelectedElementPositions() {
        List l = m_SelectionManager.getSelection();
        ElementPosition[] a = new ElementPosition[l.size()];
        for (int i=0; i<a.length; i++) {
            RawModelElement e = (RawModelElement)l.get(i);
            int p = m_ChunkTreeModel.getIndexOfChild(e.getParent(), e);
            a[i] = new ElementPosition(e, p);
        }

        // Arrays.sort on objects is stable, so entries with equal indices keep their selection
        // order.
        Arrays.sort(a, new Comparator<ElementPosition>() {
            @Override
            public boolean equals (Object o) { return false; }

            @Override
            public int compare(ElementPosition a, ElementPosition b) {
                if (a.position < b.position) return -1;
                else if (a.position > b.position) return 1;
                return 0;
            }
        });
        return a;
    }

    /**
     * Returns a new list of the elements in the array's ascending index order.
     */
    protected List<RawModelElement> getElements(ElementPosition[] a) {
        List<RawModelElement> l = new ArrayList<RawModelElement>();
        for (int i=0; i<a.length; i++)
            l.add(a[i].element);
        return l;
    }

    /**
     * Snapshot of where an element sat in its parent before a command moved it; position is where
     * undo puts it back.
     */
    private class ElementPosition {
        public RawModelElement element;
        public int position;

        public ElementPosition(RawModelElement e, int p) {
            element = e;
            position = p;
        }
    }

    /**
     * Adds one given element to a given holder and selects it; the selection from before the add
     * is kept for undo.
     */
    private class Add implements Command {
        private BasicRawElementHolder m_Parent;
        private RawModelElement m_Element;
        private boolean m_ShiftPressed;
        private List<RawModelElement> m_OldSelection;

        public Add(BasicRawElementHolder p,
                   RawModelElement element,
                   boolean shiftPressed) {
            // These checks run only when assertions are enabled with -ea.
            assert p != null;
            assert element != null;

            m_Parent = p;
            m_Element = element;
            m_ShiftPressed = shiftPressed;
        }

        public void doIt() {
            // Taken before the add so undoIt can restore what was selected beforehand.
            m_OldSelection = m_SelectionManager.getSelection();

            m_Parent.addRawElement(m_Element);

            // With shift the new element joins the selection; otherwise it becomes the only
            // selected element.
            if (m_ShiftPressed) {
                m_SelectionManager.addSelection(m_Element);
            } else {
                m_SelectionManager.forceSelection(m_Element);
            }
            repaintChunk();
        }

        public void undoIt() {
            m_Parent.removeRawElement(m_Element);
            m_SelectionManager.forceSelection(m_OldSelection);
            repaintChunk();
        }

        /**
         * Repeats doIt's add and selection but keeps the old selection saved by the first doIt.
         */
        public void redoIt() {
            m_Parent.addRawElement(m_Element);
            if (m_ShiftPressed) {
                m_SelectionManager.addSelection(m_Element);
            } else {
                m_SelectionManager.forceSelection(m_Element);
            }
            repaintChunk();
        }
    }

    /**
     * Deletes the selected elements from their common parent and selects that parent; undo puts
     * each element back at its recorded index.
     */
    public class Remove implements Command {
        private ElementPosition[] m_EP;
        private BasicRawElementHolder m_Parent;

        public Remove() {
        }

        public void doIt() {
            // When the selection is empty or has no parent, m_Parent stays null and undoIt and
            // redoIt test the same condition, so the command does nothing.
            m_EP = getSelectedElementPositions();
            if (m_EP.length > 0) {
                m_Parent = (BasicRawElementHolder)
                    m_SelectionManager.getSelectionParent();
                if (m_Parent != null) {
                    List ll = getElements(m_EP);
                    m_Parent.removeAllRawElements(ll);
                    m_SelectionManager.forceSelection(m_Parent);
                    repaintChunk();
                }
            }
        }

        /**
         * Reinsertion in ascending index order restores the original positions, after which the
         * restored elements are selected.
         */
        public void undoIt() {
            if ( (m_Parent != null) &&
                 (m_EP.length > 0) ) {
                List l = new ArrayList();
                for (int i=0; i<m_EP.length; i++) {
                    ElementPosition ep = m_EP[i];
                    m_Parent.addRawElement(ep.position, ep.element);
                    l.add(ep.element);
                }
                m_SelectionManager.forceSelection(l);
                repaintChunk();
            }
        }

        public void redoIt() {
            if ( (m_Parent != null) &&
                 (m_EP.length > 0) ) {
                List ll = getElements(m_EP);
                m_Parent.removeAllRawElements(ll);
                m_SelectionManager.forceSelection(m_Parent);
                repaintChunk();
            }
        }
    }

    /**
     * Moves the selected elements to the end of their parent's list, keeping their relative order:
     * with A,B,C,D and A,C selected the result is B,D,A,C.
     */
    public class BringToFront implements Command {
        private ElementPosition[] m_EP;
        private BasicRawElementHolder m_Parent;

        public BringToFront() {
        }

        public void doIt() {
            m_EP = getSelectedElementPositions();

            m_Parent = (BasicRawElementHolder)
                m_SelectionManager.getSelectionParent();

            m_Parent.removeAllRawElements(getElements(m_EP));

            for (int i=0; i<m_EP.length; i++) {
                m_Parent.addRawElement(m_EP[i].element);
            }

            repaintChunk();
        }

        /**
         * Takes the elements out of their end positions and reinserts them at the recorded indices
         * in ascending order, which rebuilds the order from before doIt.
         */
        public void undoIt() {
            m_Parent.removeAllRawElements(getElements(m_EP));

            for (int i=0; i<m_EP.length; i++)
                m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
            repaintChunk();
        }

        public void redoIt() {
            m_Parent.removeAllRawElements(getElements(m_EP));
            for (int i=0; i<m_EP.length; i++) {
                m_Parent.addRawElement(m_EP[i].element);
            }
            repaintChunk();
        }
    }

    /**
     * Moves the selected elements to indices 0..n-1, keeping their relative order: with A,B,C,D
     * and B,D selected the result is B,D,A,C.
     */
    public class SendToBack implements Command {
        private ElementPosition[] m_EP;
        private BasicRawElementHolder m_Parent;

        public SendToBack() {
        }

        public void doIt() {
            m_EP = getSelectedElementPositions();

            m_Parent = (BasicRawElementHolder)
                m_SelectionManager.getSelectionParent();

            m_Parent.removeAllRawElements(getElements(m_EP));

            for (int i=0; i<m_EP.length; i++) {
                m_Parent.addRawElement(i, m_EP[i].element);
            }

            repaintChunk();
        }

        public void undoIt() {
            m_Parent.removeAllRawElements(getElements(m_EP));

            for (int i=0; i<m_EP.length; i++)
                m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
            repaintChunk();
        }

        public void redoIt() {
            m_Parent.removeAllRawElements(getElements(m_EP));
            for (int i=0; i<m_EP.length; i++) {
                m_Parent.addRawElement(i, m_EP[i].element);
            }
            repaintChunk();
        }
    }

    /**
     * Moves the selected block one step forward: it is placed right after the element that sat
     * just above the highest selected one.
     */
    public class BringForward implements Command {
        private ElementPosition[] m_EP;
        private BasicRawElementHolder m_Parent;
        /**
         * Saved so redoIt, starting from the order undoIt restored, inserts at the same index
         * without recomputing it.
         */
        private int m_TargetPos;

        public BringForward() {
        }

        public void doIt() {
            m_EP = getSelectedElementPositions();
            if (m_EP.length > 0) {
                m_Parent = (BasicRawElementHolder)
                    m_SelectionManager.getSelectionParent();

                // With A,B,C,D,E and B(1), C(2) selected, nextPos is 3 so nextElement is D; after
                // removal the list is A,D,E, D is at 1, m_TargetPos is 2 and the result is
                // A,D,B,C,E.
                int nextPos = m_EP[m_EP.length-1].position + 1;

                RawModelElement nextElement = null;
                if (nextPos < m_Parent.getRawElementCount()) {
                    nextElement = m_Parent.getRawElement(nextPos);
                }

                m_Parent.removeAllRawElements(getElements(m_EP));

                // The neighbour's index is looked up after the removal because removed elements
                // before it shift it down. With no neighbour, when the highest selected element
                // was last, the block goes to the end.
                m_TargetPos =
                    (nextElement != null) ?
                    m_Parent.indexOfRawElement(nextElement)+1:
                    m_Parent.getRawElementCount();

                for (int i=0; i<m_EP.length; i++) {
                    m_Parent.addRawElement(m_TargetPos+i, m_EP[i].element);
                }

                repaintChunk();
            }
        }

        public void undoIt() {
            if (m_EP.length > 0) {
                m_Parent.removeAllRawElements(getElements(m_EP));

                for (int i=0; i<m_EP.length; i++)
                    m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
                repaintChunk();
            }
        }

        public void redoIt() {
            if (m_EP.length > 0) {
                m_Parent.removeAllRawElements(getElements(m_EP));
                for (int i=0; i<m_EP.length; i++) {
                    m_Parent.addRawElement(m_TargetPos+i, m_EP[i].element);
                }
                repaintChunk();
            }
        }
    }

    /**
     * Moves the selected block one step back: it is inserted just before the element that sat
     * directly below the lowest selected one.
     */
    public class SendBack implements Command {
        private ElementPosition[] m_EP;
        private BasicRawElementHolder m_Parent;
        private int m_TargetPos;

        public SendBack() {
        }

        public void doIt() {
            m_EP = getSelectedElementPositions();
            if (m_EP.length > 0) {
                m_Parent = (BasicRawElementHolder)
                    m_SelectionManager.getSelectionParent();

                // With A,B,C,D,E and C(2), D(3) selected, nextPos is 1 so nextElement is B; after
                // removal B is at 1 in A,B,E, and inserting there gives A,C,D,B,E. When the lowest
                // selected element is at 0 there is no neighbour and the block goes to index 0.
                int nextPos = m_EP[0].position - 1;

                RawModelElement nextElement = null;
                if (nextPos >= 0) {
                    nextElement =
                        m_Parent.getRawElement(nextPos);
                }

                m_Parent.removeAllRawElements(getElements(m_EP));

                m_TargetPos =
                    (nextElement != null) ?
                    m_Parent.indexOfRawElement(nextElement):
                    0;

                for (int i=0; i<m_EP.length; i++) {
                    m_Parent.addRawElement(m_TargetPos+i, m_EP[i].element);
                }

                repaintChunk();
            }
        }

        public void undoIt() {
            if (m_EP.length > 0) {
                m_Parent.removeAllRawElements(getElements(m_EP));

                for (int i=0; i<m_EP.length; i++)
                    m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
                repaintChunk();
            }
        }

        public void redoIt() {
            if (m_EP.length > 0) {
                m_Parent.removeAllRawElements(getElements(m_EP));
                for (int i=0; i<m_EP.length; i++) {
                    m_Parent.addRawElement(m_TargetPos+i, m_EP[i].element);
                }
                repaintChunk();
            }
        }
    }

    /**
     * Removes the selected elements, puts them on the clipboard in ascending index order and
     * clears the selection; undo reinserts them at their recorded indices and selects them.
     */
    public class Cut implements Command {
        private ElementPosition[] m_EP;
        private BasicRawElementHolder m_Parent;

        public Cut() {
        }

        public void doIt() {
            m_EP = getSelectedElementPositions();
            if (m_EP.length > 0) {
                m_Parent = (BasicRawElementHolder)
                    m_SelectionManager.getSelectionParent();

                // The list is built before removal, and removal goes by element rather than index,
                // so earlier removals do not shift the later ones.
                List l = getElements(m_EP);
                for (int i=0; i<m_EP.length; i++) {
                    m_Parent.removeRawElement(m_EP[i].element);
                }

                Holder h = new Holder();
                for (RawModelElement o: (List<RawModelElement>)l)
                    h.addContent(o);
                ClipboardUtil.setHolder(h);
                m_SelectionManager.removeAllSelections();

                repaintChunk();
            }
        }

        public void undoIt() {
            if (m_EP.length > 0) {
                for (int i=0; i<m_EP.length; i++)
                    m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
                m_SelectionManager.forceSelection
                    (getElements(m_EP));
                repaintChunk();
            }
        }

        /**
         * After undoIt the same elements are selected, so rerunning doIt recaptures their
         * positions and fills the clipboard again.
         */
        public void redoIt() {
            doIt();
        }
    }

    /**
     * Inserts the clipboard's elements into the chunk, or into a single selected holder, after
     * fitting them into the parent's child rect.
     */
    public class Paste implements Command {
        private List<RawModelElement> m_OldSelection;
        private List<RawModelElement> m_Elements;
        private BasicRawElementHolder m_Parent;

        public Paste() {
        }

        public void doIt() {
            m_OldSelection = m_SelectionManager.getSelection();

            m_Elements = new ArrayList<RawModelElement>();
            // Anything from the clipboard that is not a RawModelElement is ignored, and each
            // element kept gets a shape built by UiFactory before its rect is used.
            Holder h = ClipboardUtil.getHolder(false);
            Iterator it = h.getContentIterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof RawModelElement) {
                    if (o instanceof Chunk) continue; // Do not paste Chunks

                    RawModelElement e = (RawModelElement)o;
                    UiFactory.current().buildShape(e);
                    m_Elements.add(e);
                }
            }

            if (m_Elements.size() > 0) {
                // The chunk is the default target; only a selection of exactly one
                // BasicRawElementHolder sends the paste into that holder.
                m_Parent = m_Chunk;

                if (m_OldSelection.size() == 1) {
                    Object p = m_OldSelection.get(0);
                    if (p instanceof BasicRawElementHolder)
                        m_Parent = (BasicRawElementHolder)p;
                }


                Rectangle pr = m_Parent.getShape().getChildRect();
                // The union of all pasted rects is tested, so if any element sticks out, every
                // element goes through fitting; constrain leaves elements already inside
                // unchanged.
                if (! pr.contains(getBoundingRect())) {
                    // Move the elements inside the parent's child rect;
                    // in a Cell each element takes the whole child rect.

                    for (RawModelElement e: m_Elements) {
                        if (m_Parent instanceof Cell) {
                            e.getShape().setRect(pr);
                        } else
                            constrain(e, pr);
                    }
                }
                m_Parent.addAllRawElements(m_Elements);
                for (RawModelElement e: m_Elements) {
                    // loaded() is called once, after the elements are in their parent; redoIt
                    // re-adds the same instances without calling it again or refitting them.
                    e.loaded();
                }
                m_SelectionManager.forceSelection(m_Elements);

                repaintChunk();
            }
        }

        /**
         * Removes the pasted instances and restores the selection saved in doIt.
         */
        public void undoIt() {
            if (m_Elements.size() > 0) {
                m_Parent.removeAllRawElements(m_Elements);
                m_SelectionManager.forceSelection(m_OldSelection);
                repaintChunk();
            }
        }

        public void redoIt() {
            if (m_Elements.size() > 0) {
                m_Parent.addAllRawElements(m_Elements);
                m_SelectionManager.forceSelection(m_Elements);
                repaintChunk();
            }
        }

        /**
         * Reads the first element without checking, so it is only called after m_Elements was
         * found non-empty; the result is the union of each element's left, top, width and height.
         */
        private Rectangle getBoundingRect() {
            Iterator it = m_Elements.iterator();
            RawModelElement e = (RawModelElement)it.next();
            Rectangle r =
                new Rectangle(e.getLeft(), e.getTop(),
                              e.getWidth(), e.getHeight());

            while (it.hasNext()) {
                e = (RawModelElement)it.next();
                r = r.union(new Rectangle
                            (e.getLeft(), e.getTop(),
                             e.getWidth(), e.getHeight()));
            }
            return r;
        }

        /**
         * Pushes an element back inside pr, fixing right and bottom overflow first and then left
         * and top, so an element larger than pr ends up aligned to pr's left or top edge. With pr
         * = (10,10,100,50), xmax is 110: left 90 with width 40 becomes left 70, and width 150
         * gives max(10, -40) = 10.
         */
        private void constrain
            (RawModelElement e, Rectangle pr) {
            int oldTop = e.getTop();
            int oldLeft = e.getLeft();

            int xmax = pr.x + pr.width;
            int ymax = pr.y + pr.height;

            if (e.getLeft() + e.getWidth() > xmax)
                e.setLeft(Math.max(pr.x, xmax - e.getWidth()));
            if (e.getTop() + e.getHeight() > ymax)
                e.setTop(Math.max(pr.y, ymax - e.getHeight()));
            if (e.getLeft() < pr.x)
                e.setLeft(pr.x);
            if (e.getTop() < pr.y)
                e.setTop(pr.y);

            // A moved holder's descendants get the same offset so they keep their place relative
            // to it.
            if (e instanceof IRawElementHolder) {
                int dx = e.getLeft() - oldLeft;
                int dy = e.getTop() - oldTop;
                if ((dx != 0) || (dy != 0)) {
                    shift((IRawElementHolder)e, dx, dy);
                }
            }
        }

        /**
         * Recurses through nested holders, adding dx and dy to the left and top of every
         * descendant.
         */
        private void shift(IRawElementHolder h, int dx, int dy) {
            Iterator it = h.getRawElementIterator();
            while (it.hasNext()) {
                RawModelElement c = (RawModelElement)it.next();
                c.setLeft(c.getLeft() + dx);
                c.setTop(c.getTop() + dy);

                if (c instanceof IRawElementHolder)
                    shift((IRawElementHolder)c, dx, dy);
            }
        }
    }

    /**
     * Wraps two or more selected elements in a new ShapeGroup placed in their parent, then selects
     * the group; with fewer than two selected it does nothing.
     */
    public class Group implements Command {
        private ElementPosition[] m_EP;
        private BasicRawElementHolder m_Parent;
        private ShapeGroup m_ShapeGroup;
        private int m_TargetPos;

        public Group() {
        }

        public void doIt() {
            m_EP = getSelectedElementPositions();
            if (m_EP.length > 1) {
                m_Parent = (BasicRawElementHolder)
                    m_SelectionManager.getSelectionParent();

                // The group is inserted at the highest selected index before the selected elements
                // are removed, so it takes the topmost one's place among the rest: A,B,C,D with
                // A(0), C(2) selected becomes A,B,G,C,D, then B,G,D.
                m_TargetPos = m_EP[m_EP.length-1].position;

                m_ShapeGroup = new ShapeGroup();
                UiFactory.current().buildShape(m_ShapeGroup);

                m_Parent.addRawElement(m_TargetPos, m_ShapeGroup);
                m_Parent.removeAllRawElements(getElements(m_EP));
                // Members are added in ascending index order, so their order inside the group
                // matches their old order; the bounding box is built only once they are in.
                m_ShapeGroup.addAllRawElements(getElements(m_EP));

                GroupShape gs = (GroupShape)m_ShapeGroup.getShape();
                gs.buildBoundingBox();
                m_SelectionManager.forceSelection(m_ShapeGroup);

                repaintChunk();
            }
        }

        /**
         * Takes the group out and reinserts its former members at their recorded indices, then
         * selects them.
         */
        public void undoIt() {
            if (m_EP.length > 1) {
                m_Parent.removeRawElement(m_ShapeGroup);
                for (int i=0; i<m_EP.length; i++)
                    m_Parent.addRawElement(m_EP[i].position, m_EP[i].element);
                m_SelectionManager.forceSelection
                    (getElements(m_EP));
                repaintChunk();
            }
        }

        /**
         * Reruns doIt on the restored selection, which builds a new ShapeGroup instead of reusing
         * the earlier one.
         */
        public void redoIt() {
            doIt();
        }
    }

    /**
     * Replaces each selected ShapeGroup with its children in place; selected elements that are not
     * groups stay where they are and stay selected.
     */
    public class Ungroup implements Command {
        private ElementPosition[] m_EP;
        private BasicRawElementHolder m_Parent;

        private List<ElementPosition> m_Groups = new ArrayList<ElementPosition>();
        private List<RawModelElement> m_AllElements = new ArrayList<RawModelElement>();

        public Ungroup() {
        }

        public void doIt() {
            m_EP = getSelectedElementPositions();
            m_Parent = (BasicRawElementHolder)
                    m_SelectionManager.getSelectionParent();

            // Cleared because redo reruns doIt, which must not keep entries from the previous run.
            m_AllElements.clear();
            m_Groups.clear();
            int growth = 0;

            for (int i=0; i<m_EP.length; i++) {

                if (m_EP[i].element instanceof ShapeGroup) {
                    m_Groups.add(m_EP[i]);
                    List l =
                        ((ShapeGroup)m_EP[i].element).getRawElementList();
                    m_AllElements.addAll(l);

                    // growth counts how far earlier expansions pushed later indices: a group of k
                    // children adds k and is then removed, a net k-1, or -1 for an empty group.
                    // With G1(0) holding 3 children, X(1), and G2(2) holding 2, both groups
                    // selected, G1's children go to 0..2 and growth becomes 2. G1 is then removed,
                    // so G2 is at 2+2=4; its children go to 4..5 and G2 is removed, giving
                    // c1,c2,c3,X,d1,d2.
                    int p = m_EP[i].position + growth;
                    growth += l.size() - 1;
                    Iterator it = l.iterator();
                    while (it.hasNext()) {
                        RawModelElement e = (RawModelElement)it.next();
                        m_Parent.addRawElement(p++, e);
                    }

                    // The group is removed by identity after its children were inserted ahead of
                    // it, so its shifted index does not matter.
                    m_Parent.removeRawElement(m_EP[i].element);
                    // The group leaves the selection and its children join whatever else is
                    // already selected.
                    m_SelectionManager.removeSelection(m_EP[i].element);
                    List<RawModelElement> sel =
                        new ArrayList<RawModelElement>(m_SelectionManager.getSelection());
                    sel.addAll(l);
                    m_SelectionManager.forceSelection(sel);
                }

                repaintChunk();
            }
        }

        /**
         * Removes every child that was expanded, reinserts the groups at their recorded indices in
         * ascending order and restores the original selection.
         */
        public void undoIt() {
            if (m_EP.length > 0) {
                m_Parent.removeAllRawElements(m_AllElements);
                Iterator it = m_Groups.iterator();
                while (it.hasNext()) {
                    ElementPosition ep = (ElementPosition)it.next();
                    m_Parent.addRawElement(ep.position, ep.element);
                }
                m_SelectionManager.forceSelection(getElements(m_EP));

                repaintChunk();
            }
        }

        /**
         * Reruns doIt against the restored selection, recomputing positions and the lists cleared
         * at its start.
         */
        public void redoIt() {
            doIt();
        }
    }
}
