/*
 * Stores a style as an ordered list of style items, each naming a property key and holding its
 * value as text. Values are read by exact key, then by the key's short name, then by walking the
 * base style, which is found by name in the owning report or stylesheet. getStyleItemMap gives a
 * keyed view that writes straight through to the item list, and the property-sheet methods address
 * items by list position. Adding, replacing or editing items through the style's own methods fires
 * "Style.StyleItem".
 */
package com.alvator.report2.raw.model;

import com.alvator.i18n.Name;
import com.alvator.property.IStyle;
import com.alvator.property.PropertyData;
import com.alvator.property.PropertyType;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.property.MasterPropertyList;

import java.util.ArrayList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A named set of property values (its style items, keyed by property key). A style may name a
 * base style whose values it takes where it sets none. In the property sheet the style shows
 * exactly its items.
 */
public class Style extends RawBean implements IStyle, Comparable<Style>
{
    public Style()
    {
        super("style");
    }

    /** A copy of the other style's name, base and items. */
    public Style(final Style other)
    {
        // Items are deep-copied, so later edits to either style do not reach the other; going
        // through addStyleItem means a repeated name keeps only the last item.
        this();
        setName(other.getName());
        setBaseName(other.getBaseName());
        for (final StyleItem item : other.m_Items)
            addStyleItem((StyleItem) item.deepCopyBean());
    }

    public String getName()                  { return getString("Name"); }
    public void setName(final String name)   { setValue("Name", name); }
    public String getBaseName()              { return getString("BaseName"); }
    /**
     * Empty and null both clear the base, so getStyleValue stops at this style.
     */
    public void setBaseName(final String n)  { setValue("BaseName", n == null || n.isEmpty() ? null : n); }

    /** @return the report or stylesheet holding this style. */
    public RawBean getParent()               { return getParentBean(); }

    public void addStyleItem(final StyleItem item)
    {
        // An item with the same name is replaced: the old one is removed and the new one goes to
        // the end of the list, not into the old position.
        final StyleItem old = getStyleItemMap().get(item.getName());
        if (old != null)
            m_Items.remove(old);
        m_Items.add(item);
        item.setParentBean(this);
        fireChange("Style.StyleItem");
    }

    /** @return a live map of the items by property key: removing from it removes the item. */
    public Map<String, StyleItem> getStyleItemMap()
    {
        // A fresh view over m_Items is built on each call; its put and remove change the items but
        // fire no change event, unlike addStyleItem.
        return new AbstractMap<String, StyleItem>()
        {
            public Set<Map.Entry<String, StyleItem>> entrySet()
            {
                return new AbstractSet<Map.Entry<String, StyleItem>>()
                {
                    public Iterator<Map.Entry<String, StyleItem>> iterator()
                    {
                        final Iterator<StyleItem> it = m_Items.iterator();
                        return new Iterator<Map.Entry<String, StyleItem>>()
                        {
                            public boolean hasNext() { return it.hasNext(); }
                            // Entries are immutable, so calling setValue on an entry throws
                            // UnsupportedOperationException; change the StyleItem itself instead.
                            public Map.Entry<String, StyleItem> next() { final StyleItem i = it.next(); return new SimpleImmutableEntry<String, StyleItem>(i.getName(), i); }
                            public void remove() { it.remove(); }
                        };
                    }

                    public int size() { return m_Items.size(); }
                };
            }

            public StyleItem put(final String key, final StyleItem item)
            {
                // Any item under the key is removed first, then the given item is renamed to the
                // key and appended, so put never leaves two items under one key.
                final StyleItem old = remove(key);
                item.setName(key);
                m_Items.add(item);
                item.setParentBean(Style.this);
                return old;
            }

            public StyleItem remove(final Object key)
            {
                // Removes only the first item with that name; a null key matches nothing.
                for (final Iterator<StyleItem> it = m_Items.iterator(); it.hasNext(); )
                {
                    final StyleItem i = it.next();
                    if (key != null && key.equals(i.getName()))
                    {
                        it.remove();
                        return i;
                    }
                }
                return null;
            }
        };
    }

    /** Replaces the items with those of the map (copies, so the map's owner keeps its own). */
    public void setStyleItemMap(final Map<String, StyleItem> map)
    {
        // Copies are taken before clearing, so passing this style's own live map works; clearing
        // first would empty the map being read.
        final List<StyleItem> items = new ArrayList<StyleItem>();
        for (final StyleItem i : map.values())
            items.add((StyleItem) i.deepCopyBean());
        m_Items.clear();
        for (final StyleItem i : items)
        {
            m_Items.add(i);
            i.setParentBean(this);
        }
        fireChange("Style.StyleItem");
    }

    /** @return the item's text value, else the base style's; null if neither sets the key. */
    public String getStyleValue(final String key)
    {
        return getStyleValue(key, 0);
    }

    /**
     * depth counts base hops and ends lookups at depth 17, so a base cycle such as A to B to A
     * returns null after a bounded number of steps.
     */
    private String getStyleValue(final String key, final int depth)
    {
        for (final StyleItem i : m_Items)
            if (key.equals(i.getName()))
                return i.getValue();
        // an item may name the property under another declaring class, e.g. "Rectangle.BorderTop"
        final String prop = shortName(key);
        // Runs after the exact-name loop, so an item with the exact key wins over one that only
        // shares the short name.
        for (final StyleItem i : m_Items)
            if (i.getName() != null && shortName(i.getName()).equals(prop))
                return i.getValue();
        final String base = getBaseName();
        if (base == null || depth > 16)
            return null;
        // Base names resolve only among the owning report's or stylesheet's styles; under any
        // other owner, or none, the base is ignored.
        final RawBean owner = getParentBean();
        Style s = null;
        if (owner instanceof RawReport)
            s = ((RawReport) owner).getStyle(base);
        else if (owner instanceof Stylesheet)
            s = ((Stylesheet) owner).getStyle(base);
        // A style that names itself as its base stops here instead of recursing.
        return s == null || s == this ? null : s.getStyleValue(key, depth + 1);
    }

    public int compareTo(final Style other)
    {
        // Null names compare as empty strings, so unnamed styles sort first.
        final String a = getName() == null ? "" : getName();
        final String b = other.getName() == null ? "" : other.getName();
        return a.compareTo(b);
    }

    // The property sheet of a style shows its items.

    public int getPropertyCount()                 { return m_Items.size(); }
    /**
     * An index is a position in m_Items, which keeps the items in the order they were added.
     */
    public Name getPropertyName(final int index)  { return I18N.getName(m_Items.get(index).getName()); }

    public int indexOfProperty(final Name name)
    {
        for (int i = 0; i < m_Items.size(); i++)
            if (name.getName().equals(m_Items.get(i).getName()))
                return i;
        return -1;
    }

    public PropertyType getPropertyType(final int index)
    {
        // Keys unknown to MasterPropertyList are shown and converted as plain strings.
        final PropertyData data = MasterPropertyList.lookup(m_Items.get(index).getName());
        return data == null ? PropertyType.STRING : data.type;
    }

    public Object getPropertyValue(final int index)
    {
        // The stored text is converted to the property's type for the editor; setPropertyValue
        // converts the edited value back to text.
        return getPropertyType(index).toType(m_Items.get(index).getValue());
    }

    public void setPropertyValue(final int index, final Object value)
    {
        m_Items.get(index).setValue(getPropertyType(index).toString(value));
        // StyleItem.setValue also fires "StyleItem.Value", so one edit gives two events.
        fireChange("Style.StyleItem");
    }

    public boolean isLocalPropertyValue(final int index)
    {
        // Every listed property is one of this style's own items; base-style values are not
        // listed, so none shows as inherited.
        return true;
    }

    public String toString()
    {
        return getName() == null ? "" : getName();
    }

    private final List<StyleItem> m_Items = declareList("");
}
