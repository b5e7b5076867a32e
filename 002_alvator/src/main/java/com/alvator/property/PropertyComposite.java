/*
 * Shows one property of several holders as a single sheet row. The name and type come from the
 * first property, while the value, setValue and editability look the property up by name on each
 * holder.
 */
package com.alvator.property;

import com.alvator.i18n.Name;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** The same property of several holders, edited together. */
public class PropertyComposite extends PropertyNode
{
    public PropertyComposite(final Property first, final List<? extends PropertyHolder> holders)
    {
        m_First = first;
        // The holder list is copied, so later changes to the caller's list do not change which
        // holders are edited.
        m_Holders = new ArrayList<PropertyHolder>(holders);
    }

    public Name getName()          { return m_First.getName(); }
    public PropertyType getType()  { return m_First.getType(); }

    /** @return the common value, or null when the holders differ. */
    public Object getValue()
    {
        // The first value is the reference, and Objects.equals lets two nulls match. A holder
        // without the property counts as differing, so values 12, 12 and 14 give null.
        final Object v = m_First.getValue();
        for (final PropertyHolder h : m_Holders)
        {
            final Property p = h.getProperty(getName());
            if (p == null || !Objects.equals(v, p.getValue()))
                return null;
        }
        return v;
    }

    public void setValue(final Object value)
    {
        for (final PropertyHolder h : m_Holders)
        {
            // Holders that lack the property are skipped without error.
            final Property p = h.getProperty(getName());
            if (p != null)
                p.setValue(value);
        }
    }

    /**
     * Every holder must have the property and allow editing it; an empty holder list gives true.
     */
    public boolean isEditable()
    {
        for (final PropertyHolder h : m_Holders)
        {
            final Property p = h.getProperty(getName());
            if (p == null || !p.isEditable())
                return false;
        }
        return true;
    }

    private final Property m_First;
    private final List<PropertyHolder> m_Holders;
}
