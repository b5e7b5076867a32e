/*
 * A named grouping node that inserts nothing; children are added, or removed by display name, and
 * handed out sorted by display name.
 */
package com.alvator.arch.js.help;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Icon;

public class Category extends INode.Node {
    public Category(String name) {
        m_Name = name;
    }
    public String getName() {
        return m_Name;
    }
    /**
     * Returns a fresh copy, so callers can change the array without touching this category's list;
     * the sort itself reorders the list in place.
     */
    public INode[] getChildren() {
        if (m_NeedsSorting)
            Collections.sort(m_Children);
        INode[] array = new INode[m_Children.size()];
        m_Children.toArray(array);
        return array;
    }
    public void add(INode child) {
        m_Children.add(child);
        m_NeedsSorting = true;
    }
    public String getRenderableName() {
        return m_Name;
    }
    public Icon getRenderableIcon() {
        return null;
    }
    /**
     * Removes only the first child whose display name matches; name must not be null, since equals
     * is called on it.
     */
    public void remove(String name) {
        ListIterator it = m_Children.listIterator();
        while (it.hasNext()) {
            INode child = (INode)it.next();
            if (name.equals(child.getRenderableName())) {
                it.remove();
                break;
            }
        }
    }
    private String m_Name;
    private List<INode> m_Children = new ArrayList<INode>();
    private boolean m_NeedsSorting;
}
