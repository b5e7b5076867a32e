/*
 * Adapts a TreeNode hierarchy to a Swing tree. The root comes from the file system through
 * ExtraTodo, labels and icons come from the presentation, and child queries see only the nodes the
 * current filter accepts. getChildCount, getChild and getIndexOfChild each rebuild the filtered
 * list from the parent. Their indexes therefore agree only while the filter and the parent's
 * children stay the same between calls. Label editing, popup menus and double clicks do nothing
 * here.
 */
package com.alvator.repository.tree;

import com.alvator.repository.ExtraTodo;
import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.IPresentation;
import com.alvator.ui.tree.TreeModelEx;
import com.alvator.util.collections.WeakList;
import com.alvator.v2.repository.FileSystem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * FileSystemTreeModel
 *
 */
public class FileSystemTreeModel implements TreeModelEx, ITreeModel {

    public FileSystemTreeModel(FileSystem fileSystem, IPresentation presentation) {
        m_FileSystem = fileSystem;
        m_Presentation = presentation;
    }

    /**
     * The filter must not be null once children are asked for, because accept calls it directly;
     * the next child query uses the new filter.
     */
    @Override
    public void setFilter(TreeNodeFilter filter) {
        m_Filter = filter;
    }

    @Override
    public TreeNodeFilter getFilter() {
        return m_Filter;
    }

    // ==== TreeModelEx implementation =========================

    @Override
    public Icon getIcon(Object value) {
        return m_Presentation.getIcon(value);
    }

    @Override
    public String getLabel(Object value) {
        return m_Presentation.getLabel(value);
    }

    @Override
    public void setLabel(Object value, String label) {
    }

    @Override
    public JPopupMenu getPopupMenu(Object value) {
        return null;
    }

    @Override
    public void doDoubleClick(Object value) {
    }

    // ==== TreeModel implementation ===========================

    @Override
    public Object getRoot() {
        return ExtraTodo.getFileSystemTreeNode(m_FileSystem);
    }

    /**
     * Walks parents up to a node that has none, inserting each at the front, so the path runs from
     * the top down. Example: c under b under a gives [a, b, c].
     */
    @Override
    public TreePath getTreePath(TreeNode target_node) {
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        for (TreeNode node = target_node; node != null; node = node.getParent()) {
            nodes.add(0, node);
        }
        Object[] path = new Object[nodes.size()];
        nodes.toArray(path);
        return new TreePath(path);
    }

    @Override
    public int getChildCount(Object value) {
        List<TreeNode> children = getChildren((TreeNode) value);
        return children.size();
    }

    /**
     * Asks the node itself, so a node whose children are all filtered out is not a leaf yet
     * reports zero children.
     */
    @Override
    public boolean isLeaf(Object value) {
        return ((TreeNode) value).isLeaf();
    }

    /**
     * The index counts only accepted children; an index outside that list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Object getChild(Object value, int i) {
        List<TreeNode> children = getChildren((TreeNode) value);
        return children.get(i);
    }

    /**
     * Returns -1 when the child is filtered out or is not under this parent.
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        List<TreeNode> children = getChildren((TreeNode) parent);
        return children.indexOf(child);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        m_Listeners.add(listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        m_Listeners.remove(listener);
    }

    // ==== ITreeModel implementation ==========================

    @Override
    public void dispose() {
    }

    protected List<TreeNode> getChildren(TreeNode parent) {
        List<TreeNode> children = new ArrayList<TreeNode>();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeNode child = parent.getChild(i);
            if (accept(child)) {
                children.add(child);
            }
        }
        return children;
    }

    protected boolean accept(TreeNode node) {
        return m_Filter.accept(node);
    }

    // ==== instance variables =================================

    private FileSystem m_FileSystem;

    private WeakList<TreeModelListener> m_Listeners = new WeakList<TreeModelListener>();
    /**
     * Starts with HideBackupFilter, so a filter is in place before setFilter is ever called.
     */
    private TreeNodeFilter m_Filter = new HideBackupFilter();

    private IPresentation m_Presentation;
}
