package com.alvator.property;

import com.alvator.i18n.Name;

/** One property of a PropertyImplementor, addressed by its index. */
public class Property extends PropertyNode
{
    public Property(final PropertyImplementor holder, final int index)
    {
        m_Holder = holder;
        m_Index = index;
    }

    public PropertyImplementor getHolder()  { return m_Holder; }
    public int getIndex()                   { return m_Index; }

    public Name getName()                   { return m_Holder.getPropertyName(m_Index); }
    public PropertyType getType()           { return m_Holder.getPropertyType(m_Index); }
    public Object getValue()                { return m_Holder.getPropertyValue(m_Index); }
    public void setValue(final Object v)    { m_Holder.setPropertyValue(m_Index, v); }
    public boolean isEditable()             { return m_Holder.isPropertyEditable(m_Index); }

    /** @return true if the value is set on the holder itself, not taken from a style or default. */
    public boolean isLocalPropertyValue()   { return m_Holder.isLocalPropertyValue(m_Index); }

    public boolean equals(final Object o)
    {
        return o instanceof Property && ((Property) o).m_Holder == m_Holder && ((Property) o).m_Index == m_Index;
    }

    public int hashCode()
    {
        return System.identityHashCode(m_Holder) * 31 + m_Index;
    }

    private final PropertyImplementor m_Holder;
    private final int m_Index;
}
