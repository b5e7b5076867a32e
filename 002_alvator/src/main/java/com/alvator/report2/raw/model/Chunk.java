/*
 * Models one band of a section that holds report elements and carries the band's properties:
 * colour, control source, table-of-contents settings, format, locale and render scripts. It also
 * links the band to its on-screen panel and offers a lazily made Swing TreeModel over its nested
 * elements. Panel and tree model are transient and live only while the designer runs. getSection
 * and MyTreeModel.getTreePath both work by walking up the parent-bean chain.
 */
package com.alvator.report2.raw.model;

/** A band of a section that holds elements: page header, detail, group header, ... */
public abstract class Chunk extends BasicRawElementHolder implements IChunk, IFormatHolder, IRenderScriptHolder, TOCElementHolder
{
    protected Chunk(final String tag)
    {
        super(tag);
    }

    public String getBackgroundColor() { return getString("BackgroundColor"); }
    public void setBackgroundColor(final String value) { setValue("BackgroundColor", value); }
    public ControlSource getControlSource() { return (ControlSource) getValue("ControlSource"); }
    public void setControlSource(final ControlSource value) { setValue("ControlSource", value); }
    public boolean isTableOfContents() { return getBoolean("TableOfContents"); }
    public void setTableOfContents(final boolean value) { setValue("TableOfContents", Boolean.valueOf(value)); }
    public int getHeaderNo() { return getInt("HeaderNo"); }
    public void setHeaderNo(final int value) { setValue("HeaderNo", Integer.valueOf(value)); }
    public Format getFormat() { return (Format) getValue("Format"); }
    public void setFormat(final Format value) { setValue("Format", value); }
    /**
     * The locale is stored as text and converted back through PropertyTypes.LOCALE on every read.
     */
    public java.util.Locale getLocale() { return (java.util.Locale) com.alvator.report2.raw.property.PropertyTypes.LOCALE.toType(getValue("Locale")); }
    /**
     * Null clears the stored locale. Any other locale is stored as its toString form, for example
     * "en_US".
     */
    public void setLocale(final java.util.Locale value) { setValue("Locale", value == null ? null : value.toString()); }
    public Script getRenderIf() { return (Script) getValue("RenderIf"); }
    public void setRenderIf(final Script value) { setValue("RenderIf", value); }
    public Script getOnRenderBegin() { return (Script) getValue("OnRenderBegin"); }
    public void setOnRenderBegin(final Script value) { setValue("OnRenderBegin", value); }
    public Script getOnRenderEnd() { return (Script) getValue("OnRenderEnd"); }
    public void setOnRenderEnd(final Script value) { setValue("OnRenderEnd", value); }
    public Script getOnLayout() { return (Script) getValue("OnLayout"); }
    public void setOnLayout(final Script value) { setValue("OnLayout", value); }
    /**
     * The cast to Chunk keeps each concrete band type, such as Detail, in the copy.
     */
    public Chunk deepCopy() { return (Chunk) deepCopyBean(); }

    /**
     * The panel that shows this chunk. It is set by whoever displays the chunk and is null when
     * the chunk is not displayed.
     */
    public com.alvator.report2.raw.IChunkPanel getChunkPanel() { return m_ChunkPanel; }
    public void setChunkPanel(final com.alvator.report2.raw.IChunkPanel panel) { m_ChunkPanel = panel; }

    /** Repaints the chunk's panel, if it is shown. */
    public void repaint()
    {
        // With no panel attached, repaint does nothing.
        if (m_ChunkPanel != null)
            m_ChunkPanel.repaintBody();
    }

    /** @return the section this chunk belongs to, or null. */
    public Section getSection()
    {
        // Walks up the parent chain from this chunk and stops at the first Section. If no ancestor
        // is a Section, b ends as null and the cast returns null.
        RawBean b = getParentBean();
        while (b != null && !(b instanceof Section))
            b = b.getParentBean();
        return (Section) b;
    }

    /**
     * Returns the field's own list, not a copy, so changes made through it go straight into the
     * chunk's ruler marks.
     */
    public java.util.List<RulerMark> getRulerMarkList() { return m_RulerMarks; }

    /** @return the tree of the chunk's elements, made on first use. */
    public MyTreeModel getTreeModel()
    {
        // Made on first call and kept, so every caller and listener share one tree model per
        // chunk.
        if (m_TreeModel == null)
            m_TreeModel = new MyTreeModel();
        return m_TreeModel;
    }

    /** The chunk's elements as a tree: holders have their elements as children. */
    public class MyTreeModel implements javax.swing.tree.TreeModel
    {
        /**
         * The chunk itself is the root, so its direct elements are the top-level nodes.
         */
        public Chunk getRoot() { return Chunk.this; }

        public Object getChild(final Object parent, final int index)
        {
            // The cast assumes parent is an IRawElementHolder. isLeaf reports every other node as
            // a leaf, so a tree view does not ask those nodes for children.
            return ((IRawElementHolder) parent).getRawElement(index);
        }

        public int getChildCount(final Object parent)
        {
            // Nodes that hold no elements report zero children instead of failing.
            return parent instanceof IRawElementHolder ? ((IRawElementHolder) parent).getRawElementCount() : 0;
        }

        public boolean isLeaf(final Object node)
        {
            return !(node instanceof IRawElementHolder);
        }

        public int getIndexOfChild(final Object parent, final Object child)
        {
            // Returns -1, as TreeModel requires for an unknown pair. Here that also covers a
            // parent that is an IRawElementHolder but not a BasicRawElementHolder.
            if (!(parent instanceof BasicRawElementHolder) || !(child instanceof RawModelElement))
                return -1;
            return ((BasicRawElementHolder) parent).indexOfRawElement((RawModelElement) child);
        }

        /**
         * Edits made in the tree view are ignored; the model changes only through its beans.
         */
        public void valueForPathChanged(final javax.swing.tree.TreePath path, final Object newValue) { }

        /**
         * Builds the path by walking up from e and adding each bean at the front until the chunk
         * is reached, then putting the chunk first. For an element e inside holder h inside this
         * chunk, the path is [chunk, h, e].
         */
        public javax.swing.tree.TreePath getTreePath(final RawModelElement e)
        {
            final java.util.LinkedList<Object> path = new java.util.LinkedList<Object>();
            RawBean b = e;
            while (b != null && b != Chunk.this)
            {
                path.addFirst(b);
                b = b.getParentBean();
            }
            path.addFirst(Chunk.this);
            return new javax.swing.tree.TreePath(path.toArray());
        }

        public void fireInsertedEvent(final javax.swing.tree.TreePath path, final int[] indices, final Object[] children)
        {
            // Builds one event and passes it to every listener, so the caller must give indices
            // and children that match the nodes just inserted.
            final javax.swing.event.TreeModelEvent ev = new javax.swing.event.TreeModelEvent(this, path, indices, children);
            for (final javax.swing.event.TreeModelListener l : m_Listeners) l.treeNodesInserted(ev);
        }

        public void fireRemovedEvent(final javax.swing.tree.TreePath path, final int[] indices, final Object[] children)
        {
            final javax.swing.event.TreeModelEvent ev = new javax.swing.event.TreeModelEvent(this, path, indices, children);
            for (final javax.swing.event.TreeModelListener l : m_Listeners) l.treeNodesRemoved(ev);
        }

        public void fireChangedEvent(final javax.swing.tree.TreePath path)
        {
            final javax.swing.event.TreeModelEvent ev = new javax.swing.event.TreeModelEvent(this, path);
            for (final javax.swing.event.TreeModelListener l : m_Listeners) l.treeNodesChanged(ev);
        }

        /** Tells the listeners that the whole tree changed. */
        public void fireStructureChanged()
        {
            // The path holds only the root, which tells listeners to reload the whole tree below
            // the chunk.
            final javax.swing.event.TreeModelEvent ev = new javax.swing.event.TreeModelEvent(this, new Object[] { Chunk.this });
            for (final javax.swing.event.TreeModelListener l : m_Listeners) l.treeStructureChanged(ev);
        }

        public void addTreeModelListener(final javax.swing.event.TreeModelListener l) { m_Listeners.add(l); }
        public void removeTreeModelListener(final javax.swing.event.TreeModelListener l) { m_Listeners.remove(l); }

        /**
         * CopyOnWriteArrayList lets a listener add or remove listeners while an event is being
         * delivered, without a ConcurrentModificationException.
         */
        private final java.util.List<javax.swing.event.TreeModelListener> m_Listeners = new java.util.concurrent.CopyOnWriteArrayList<javax.swing.event.TreeModelListener>();
    }

    /**
     * Declared through declareList with the name "rulermarks" and returned directly by
     * getRulerMarkList.
     */
    private final java.util.List<RulerMark> m_RulerMarks = declareList("rulermarks");
    private transient com.alvator.report2.raw.IChunkPanel m_ChunkPanel;
    /**
     * Transient and lazily created by getTreeModel, so after deserialization it is rebuilt with no
     * listeners.
     */
    private transient MyTreeModel m_TreeModel;

}
