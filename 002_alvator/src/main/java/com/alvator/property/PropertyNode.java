package com.alvator.property;

import com.alvator.i18n.Name;

/** A row of the property sheet: a property, a group of them, or one shared by several holders. */
public abstract class PropertyNode
{
    public abstract Name getName();
    public abstract PropertyType getType();
    public abstract Object getValue();
    public abstract void setValue(Object value);

    public String getLabel()
    {
        return getName().getLabel();
    }

    /** @return the label after its category (the text after the first dot). */
    public String getShortLabel()
    {
        final String label = getLabel();
        final int dot = label.indexOf('.');
        return dot > 0 ? label.substring(dot + 1) : label;
    }

    public boolean isEditable()         { return true; }
    public int getChildCount()          { return 0; }
    public PropertyNode getChild(int i) { throw new IndexOutOfBoundsException("No child " + i); }
    public boolean isExpanded()         { return false; }
    public void setExpanded(boolean b)  { }
    public void toggleExpand()          { setExpanded(!isExpanded()); }

    public String toString()
    {
        return getLabel();
    }
}
