package com.alvator.report2.raw.model;

import com.alvator.i18n.Name;
import com.alvator.property.IStyle;
import com.alvator.property.PropertyData;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyType;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.alvator.report2.raw.property.UiPropertyTypeList;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Base of every bean of the report model. A bean keeps its property values by short property name
 * (the part of the key after the dot, e.g. "FontSize" for "TextElement.FontSize"), an optional
 * text body and named lists of child beans. RMLSAXOut writes and RawReportSAX reads beans in this
 * form: values become attributes (bean values become a child element wrapped in an element named
 * after the property, unwrapped when that name is the child's own tag), the text becomes character data, and each named list becomes a wrapper
 * element holding its children (the list named "" holds children written directly).
 * <p>
 * A value not set on the bean is looked up, for styleable properties, in the style the bean names
 * and, for inherited ones, in the enclosing bean; otherwise the master list's default applies.
 */
public abstract class RawBean extends PropertyHolder implements IBean, Cloneable
{
    protected RawBean(final String tagName)
    {
        m_TagName = tagName;
    }

    public String getTagName()
    {
        return m_TagName;
    }

///////////////////////////////////////////////////////////////////////////////
                        // Values
///////////////////////////////////////////////////////////////////////////////

    /** @return the value set on this bean itself, or null. */
    public Object getLocalValue(final String prop)
    {
        return m_Values.get(prop);
    }

    /** @return the value: local, else from the style or enclosing bean, else the default. */
    public Object getValue(final String prop)
    {
        final Object v = m_Values.get(prop);
        if (v != null)
            return v;
        final String key = getPropertyKey(prop);
        final PropertyData data = MasterPropertyList.lookup(key);
        if (data != null)
        {
            if (data.styleable)
            {
                final String sv = lookupStyleValue(key);
                if (sv != null)
                    return data.type.toType(sv);
            }
            if (data.inherited && m_Parent != null)
            {
                final Object inherited = m_Parent.getValue(prop);
                if (inherited != null)
                    return inherited;
            }
            return data.defaultValue;
        }
        return null;
    }

    /** Sets (or with null clears) a value and tells the listeners under the property's key. */
    public void setValue(final String prop, final Object value)
    {
        final Object old = value == null ? m_Values.remove(prop) : m_Values.put(prop, value);
        if (value instanceof RawBean)
            ((RawBean) value).m_Parent = this;
        if (!Objects.equals(old, value))
            fireChange(getPropertyKey(prop));
    }

    protected String getString(final String prop)
    {
        final Object v = getValue(prop);
        return v == null ? null : (v instanceof Boolean ? PropertyType.BOOLEAN.toString(v) : v.toString());
    }

    protected int getInt(final String prop)
    {
        final Object v = PropertyType.INTEGER.toType(getValue(prop));
        return v == null ? 0 : ((Integer) v).intValue();
    }

    protected boolean getBoolean(final String prop)
    {
        final Object v = PropertyType.BOOLEAN.toType(getValue(prop));
        return v != null && ((Boolean) v).booleanValue();
    }

    /** The style values come from the style named by this bean, if the bean can name one. */
    protected String lookupStyleValue(final String key)
    {
        final Object styleName = m_Values.get("Style");
        if (styleName == null)
            return null;
        final RawReport report = findReport();
        final IStyle style = report == null ? null : report.getStyle(styleName.toString());
        return style == null ? null : style.getStyleValue(key);
    }

///////////////////////////////////////////////////////////////////////////////
                        // Text and children
///////////////////////////////////////////////////////////////////////////////

    public String getBodyText()
    {
        return m_Text;
    }

    public void setBodyText(final String text)
    {
        m_Text = text;
    }

    /** Declares a named child list (wrapper tag, or "" for children written directly). */
    protected <T extends RawBean> List<T> declareList(final String wrapper)
    {
        List<RawBean> l = m_Lists.get(wrapper);
        if (l == null)
        {
            l = new ArrayList<RawBean>();
            m_Lists.put(wrapper, l);
        }
        @SuppressWarnings("unchecked")
        final List<T> t = (List<T>) (List<?>) l;
        return t;
    }

    /** @return the child beans in writing order, each as {wrapper tag or null, bean}. */
    public List<Object[]> getChildEntries()
    {
        final List<Object[]> out = new ArrayList<Object[]>();
        for (final Map.Entry<String, Object> e : m_Values.entrySet())
            if (isComplex(e.getValue()))
                out.add(new Object[] { attributeName(e.getKey()), e.getValue() });
        for (final Map.Entry<String, List<RawBean>> e : m_Lists.entrySet())
            for (final RawBean b : e.getValue())
                out.add(new Object[] { e.getKey().isEmpty() ? null : e.getKey(), b });
        return out;
    }

    /** @return the plain (non-bean) values in writing order, by attribute name. */
    public Map<String, String> getAttributes()
    {
        final Map<String, String> out = new LinkedHashMap<String, String>();
        for (final Map.Entry<String, Object> e : m_Values.entrySet())
        {
            final Object v = e.getValue();
            if (v != null && !isComplex(v))
                out.put(attributeName(e.getKey()), v instanceof Boolean ? PropertyType.BOOLEAN.toString(v) : v.toString());
        }
        return out;
    }

    /** An empty text reads back as none. */
    private static String nz(final String s)
    {
        return s == null ? "" : s;
    }

    /** @return true for values written as child elements: beans and XML documents. */
    static boolean isComplex(final Object v)
    {
        return v instanceof RawBean || v instanceof org.jdom.Document;
    }

    private static final org.jdom.output.XMLOutputter XML_OUT = new org.jdom.output.XMLOutputter();

    /** Sets a value read from an attribute; kept as text until read through a typed getter. */
    public void setAttribute(final String attribute, final String value)
    {
        m_Values.put(propertyName(attribute), value);
    }

    /**
     * Adds a child read from RML. A wrapper naming a declared list adds to it; another wrapper
     * names the bean-valued property; with no wrapper the child goes to the "" list or to
     * {@link #addDirectChild}.
     */
    public void addChild(final String wrapper, final RawBean child)
    {
        if (wrapper != null && m_Lists.containsKey(wrapper))
        {
            m_Lists.get(wrapper).add(child);
            child.m_Parent = this;
        }
        else if (wrapper != null)
        {
            m_Values.put(propertyName(wrapper), child);
            child.m_Parent = this;
        }
        else if (!addDirectChild(child))
        {
            if (m_Lists.containsKey(""))
                m_Lists.get("").add(child);
            else
                m_Values.put(propertyName(child.getTagName()), child);
            child.m_Parent = this;
        }
    }

    /** Places a child written without wrapper; @return false to put it into the "" list. */
    protected boolean addDirectChild(final RawBean child)
    {
        return false;
    }

    /** @return true if the wrapper names one of this bean's child lists. */
    public boolean hasList(final String wrapper)
    {
        return m_Lists.containsKey(wrapper);
    }

    static String attributeName(final String prop)
    {
        return prop.isEmpty() ? prop : Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
    }

    static String propertyName(final String attribute)
    {
        return attribute.isEmpty() ? attribute : Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
    }

///////////////////////////////////////////////////////////////////////////////
                        // Structure
///////////////////////////////////////////////////////////////////////////////

    public RawBean getParentBean()
    {
        return m_Parent;
    }

    public void setParentBean(final RawBean parent)
    {
        m_Parent = parent;
    }

    /** @return the report this bean belongs to, or null. */
    public RawReport findReport()
    {
        RawBean b = this;
        while (b != null && !(b instanceof RawReport))
            b = b.m_Parent;
        return (RawReport) b;
    }

    /** Called once the bean and its children are complete (after reading or pasting). */
    public void loaded()
    {
        for (final Object[] e : getChildEntries())
        {
            if (!(e[1] instanceof RawBean))
                continue;
            final RawBean b = (RawBean) e[1];
            b.m_Parent = this;
            b.loaded();
        }
    }

    /** @return a copy of the values and text that shares the child beans. */
    public RawBean shallowCopyBean()
    {
        final RawBean copy = newInstance();
        copy.m_Values.putAll(m_Values);
        copy.m_Text = m_Text;
        for (final Map.Entry<String, List<RawBean>> e : m_Lists.entrySet())
            copy.declareList(e.getKey()).addAll(e.getValue());
        return copy;
    }

    /** @return a copy of this bean and all its children. */
    public RawBean deepCopyBean()
    {
        final RawBean copy = newInstance();
        for (final Map.Entry<String, Object> e : m_Values.entrySet())
        {
            Object v = e.getValue();
            if (v instanceof RawBean)
            {
                v = ((RawBean) v).deepCopyBean();
                ((RawBean) v).m_Parent = copy;
            }
            else if (v instanceof org.jdom.Document)
                v = ((org.jdom.Document) v).clone();
            copy.m_Values.put(e.getKey(), v);
        }
        copy.m_Text = m_Text;
        for (final Map.Entry<String, List<RawBean>> e : m_Lists.entrySet())
        {
            final List<RawBean> l = copy.declareList(e.getKey());
            l.clear();
            for (final RawBean b : e.getValue())
            {
                final RawBean c = b.deepCopyBean();
                c.m_Parent = copy;
                l.add(c);
            }
        }
        return copy;
    }

    protected RawBean newInstance()
    {
        try
        {
            return getClass().getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IllegalStateException("Cannot copy " + getClass().getName(), ex);
        }
    }

    /** Two beans are alike when they have the same class, values (as text), text and children. */
    public boolean sameAs(final RawBean other)
    {
        if (other == null || other.getClass() != getClass())
            return false;
        if (!getAttributes().equals(other.getAttributes()) || !Objects.equals(nz(m_Text), nz(other.m_Text)))
            return false;
        final List<Object[]> a = getChildEntries();
        final List<Object[]> b = other.getChildEntries();
        if (a.size() != b.size())
            return false;
        for (int i = 0; i < a.size(); i++)
        {
            if (!Objects.equals(a.get(i)[0], b.get(i)[0]))
                return false;
            final Object x = a.get(i)[1];
            final Object y = b.get(i)[1];
            if (x instanceof RawBean ? !((RawBean) x).sameAs(y instanceof RawBean ? (RawBean) y : null)
                                     : !(y instanceof org.jdom.Document) || !XML_OUT.outputString((org.jdom.Document) x).equals(XML_OUT.outputString((org.jdom.Document) y)))
                return false;
        }
        return true;
    }

///////////////////////////////////////////////////////////////////////////////
                        // Property sheet
///////////////////////////////////////////////////////////////////////////////

    /** @return the full keys of the properties shown for this bean. */
    protected List<String> getPropertyKeys()
    {
        return UiPropertyTypeList.getPropertyKeys(getClass());
    }

    /** @return the full key ("Class.Prop") of a short property name. */
    public String getPropertyKey(final String prop)
    {
        final String k = UiPropertyTypeList.findKey(getClass(), prop);
        return k != null ? k : getClass().getSimpleName() + "." + prop;
    }

    public int getPropertyCount()
    {
        return getPropertyKeys().size();
    }

    public Name getPropertyName(final int index)
    {
        return I18N.getName(getPropertyKeys().get(index));
    }

    public int indexOfProperty(final Name name)
    {
        final List<String> keys = getPropertyKeys();
        final int i = keys.indexOf(name.getName());
        if (i >= 0)
            return i;
        final String prop = shortName(name.getName());
        for (int j = 0; j < keys.size(); j++)
            if (shortName(keys.get(j)).equals(prop))
                return j;
        return -1;
    }

    public PropertyType getPropertyType(final int index)
    {
        final PropertyData data = MasterPropertyList.lookup(getPropertyKeys().get(index));
        return data == null ? PropertyType.STRING : data.type;
    }

    public Object getPropertyValue(final int index)
    {
        final String key = getPropertyKeys().get(index);
        return getPropertyType(index).toType(getValue(shortName(key)));
    }

    public void setPropertyValue(final int index, final Object value)
    {
        setValue(shortName(getPropertyKeys().get(index)), value);
    }

    public boolean isLocalPropertyValue(final int index)
    {
        return m_Values.containsKey(shortName(getPropertyKeys().get(index)));
    }

    static String shortName(final String key)
    {
        return key.substring(key.lastIndexOf('.') + 1);
    }

    public String toString()
    {
        final Object name = m_Values.get("Name");
        return name != null ? name.toString() : m_TagName;
    }

    private final String m_TagName;
    private final Map<String, Object> m_Values = new LinkedHashMap<String, Object>();
    private final Map<String, List<RawBean>> m_Lists = new LinkedHashMap<String, List<RawBean>>();
    private String m_Text;
    private RawBean m_Parent;
}
