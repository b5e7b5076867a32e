/*
 * A map view keyed by style name over a list owned by the caller, reading and writing that list
 * directly. Lookups scan the list in order. Removal through remove or the entry iterator deletes
 * from the list and fires the owner's simple class name plus ".Style" on the owner. put is not
 * overridden, so adding through the view throws UnsupportedOperationException from AbstractMap.
 */
package com.alvator.report2.raw.model;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A live map by name over a list of styles: removing from it removes the style from the list. */
class StyleMapView extends AbstractMap<String, Style>
{
    StyleMapView(final List<Style> styles, final RawBean owner)
    {
        m_Styles = styles;
        m_Owner = owner;
    }

    public Set<Map.Entry<String, Style>> entrySet()
    {
        return new AbstractSet<Map.Entry<String, Style>>()
        {
            public Iterator<Map.Entry<String, Style>> iterator()
            {
                final Iterator<Style> it = m_Styles.iterator();
                return new Iterator<Map.Entry<String, Style>>()
                {
                    public boolean hasNext() { return it.hasNext(); }
                    // A style without a name appears as an entry with a null key, yet get never
                    // finds it.
                    public Map.Entry<String, Style> next() { final Style s = it.next(); return new SimpleImmutableEntry<String, Style>(s.getName(), s); }
                    public void remove() { it.remove(); m_Owner.fireChange(m_Owner.getClass().getSimpleName() + ".Style"); }
                };
            }

            public int size() { return m_Styles.size(); }
        };
    }

    /**
     * Returns the first style with the name, so a later style with the same name stays hidden;
     * null matches nothing.
     */
    public Style get(final Object name)
    {
        for (final Style s : m_Styles)
            if (s.getName() != null && s.getName().equals(name))
                return s;
        return null;
    }

    public boolean containsKey(final Object name)
    {
        return get(name) != null;
    }

    public Style remove(final Object name)
    {
        final Style s = get(name);
        if (s != null)
        {
            m_Styles.remove(s);
            // The event name comes from the owner's runtime class, so owners of different classes
            // fire different names.
            m_Owner.fireChange(m_Owner.getClass().getSimpleName() + ".Style");
        }
        return s;
    }

    private final List<Style> m_Styles;
    private final RawBean m_Owner;
}
