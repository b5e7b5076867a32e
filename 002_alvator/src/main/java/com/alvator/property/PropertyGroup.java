/*
 * A heading row that only groups child rows. It has a name but no type or value, ignores setValue
 * and is never editable. It starts collapsed, and its children stay in the order they were added.
 */
package com.alvator.property;

import com.alvator.i18n.Name;

import java.util.ArrayList;
import java.util.List;

/** A collapsible category of properties in the sheet. */
public class PropertyGroup extends PropertyNode
{
    public PropertyGroup(final Name name)
    {
        m_Name = name;
    }

    public void addChild(final PropertyNode child)
    {
        // Null children are dropped, so getChild never returns null for an index in range.
        if (child != null)
            m_Children.add(child);
    }

    public Name getName()                { return m_Name; }
    public PropertyType getType()        { return null; }
    public Object getValue()             { return null; }
    public void setValue(Object value)   { }
    public boolean isEditable()          { return false; }
    public int getChildCount()           { return m_Children.size(); }
    public PropertyNode getChild(int i)  { return m_Children.get(i); }
    public boolean isExpanded()          { return m_Expanded; }
    public void setExpanded(boolean b)   { m_Expanded = b; }

    private final Name m_Name;
    private final List<PropertyNode> m_Children = new ArrayList<PropertyNode>();
    private boolean m_Expanded;
}
