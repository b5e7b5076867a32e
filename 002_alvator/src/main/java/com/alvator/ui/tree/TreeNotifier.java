/*
 * Delivers Swing tree model events to a list of listeners and keeps a dirty flag alongside them.
 * Every public fire method sets the flag before building its event, so any reported change leaves
 * the data marked as modified until a caller clears it with setDirty(false). Events name this
 * notifier as their source, not a TreeModel.
 */
package com.alvator.ui.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * A basic source of a dirty flag and tree notification events.
 */
public class TreeNotifier {

    public TreeNotifier() {
    }

    public void addTreeModelListener(TreeModelListener listener) {
        m_Listeners.add(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        m_Listeners.remove(listener);
    }

    public boolean isDirty() {
        return m_IsDirty;
    }

    /**
     * The only way to clear the flag, since the fire methods only ever set it.
     */
    public void setDirty(boolean dirty) {
        m_IsDirty = dirty;
    }

    /**
     * The index and children variants report specific children of the node at path, in matching
     * order; the path-only variants report just the node at path.
     */
    public void fireInsertedEvent(TreePath path, int index[], Object children[]) {
        m_IsDirty = true;
        fireInsertedEvent(new TreeModelEvent(this, path, index, children));
    }

    public void fireRemovedEvent(TreePath path, int index[], Object children[]) {
        m_IsDirty = true;
        fireRemovedEvent(new TreeModelEvent(this, path, index, children));
    }

    public void fireChangedEvent(TreePath path, int index[], Object children[]) {
        m_IsDirty = true;
        fireChangedEvent(new TreeModelEvent(this, path, index, children));
    }

    public void fireInsertedEvent(TreePath path) {
        m_IsDirty = true;
        fireInsertedEvent(new TreeModelEvent(this, path));
    }

    public void fireRemovedEvent(TreePath path) {
        m_IsDirty = true;
        fireRemovedEvent(new TreeModelEvent(this, path));
    }

    public void fireChangedEvent(TreePath path) {
        m_IsDirty = true;
        fireChangedEvent(new TreeModelEvent(this, path));
    }

    public void fireStructureChangedEvent(TreePath path) {
        m_IsDirty = true;
        fireStructureChangedEvent(new TreeModelEvent(this, path));
    }

    private void fireInsertedEvent(TreeModelEvent event) {
        // Listeners run in registration order on the calling thread, and the flag is already set
        // by the time any of them runs.
        for (TreeModelListener listener : m_Listeners) {
            listener.treeNodesInserted(event);
         }
    }

    private void fireRemovedEvent(TreeModelEvent event) {
        for (TreeModelListener listener : m_Listeners) {
            listener.treeNodesRemoved(event);
        }
    }

    private void fireChangedEvent(TreeModelEvent event) {
        for (TreeModelListener listener : m_Listeners) {
            listener.treeNodesChanged(event);
        }
    }

    private void fireStructureChangedEvent(TreeModelEvent event) {
        for (TreeModelListener listener : m_Listeners) {
            listener.treeStructureChanged(event);
        }
    }

    /**
     * Duplicates are allowed: a listener added twice is notified twice and needs two removals.
     */
    private final List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
    /**
     * Starts false for a new notifier.
     */
    private boolean                       m_IsDirty;
}
