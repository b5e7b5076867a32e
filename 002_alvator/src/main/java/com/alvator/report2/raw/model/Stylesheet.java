/*
 * Keeps a stylesheet's Style children in one list and reaches them by name through a StyleMapView
 * built over that list on each request. getAdapter wraps the same list in an IStyleManager whose
 * methods all delegate back here, so a style added through either path is seen by both. The
 * repository file object sits beside the bean data and is transient, so Java serialization skips
 * it.
 */
package com.alvator.report2.raw.model;

/** The report model's stylesheet bean. */
public class Stylesheet extends RawBean
{
    public Stylesheet()
    {
        super("stylesheet");
    }

    protected Stylesheet(final String tag)
    {
        super(tag);
    }



    /**
     * Appends without checking for an existing style of the same name.
     */
    public void addStyle(final Style s) { m_Styles.add(s); s.setParentBean(this); fireChange("Stylesheet.Style"); }
    public java.util.Map<String, Style> getStyleMap()
    {
        return new StyleMapView(m_Styles, this);
    }
    public Style getStyle(final String name) { return getStyleMap().get(name); }

    /** @return this stylesheet as an IStyleManager when asked for one. */
    public Object getAdapter(final Class<?> c)
    {
        if (c == com.alvator.report2.raw.IStyleManager.class)
        {
            final Stylesheet ss = this;
            return new com.alvator.report2.raw.IStyleManager()
            {
                public com.alvator.property.IStyle lookupStyle(final String name) { return name == null ? null : ss.getStyle(name); }
                public String[] getStyleNames() { final String[] n = ss.getStyleMap().keySet().toArray(new String[0]); java.util.Arrays.sort(n); return n; }
                // Unlike lookupStyle, which gives null for a missing or null name, this falls back
                // to DefaultStyle.current().
                public com.alvator.property.IStyle getStyle(final String name) { final Style s = name == null ? null : ss.getStyle(name); return s != null ? s : com.alvator.property.DefaultStyle.current(); }
                public int getStyleCount() { return ss.m_Styles.size(); }
                // Only Style instances can be added; any other IStyle fails the cast with
                // ClassCastException.
                public void addStyle(final com.alvator.property.IStyle style) { ss.addStyle((Style) style); }
                public java.util.Map<String, Style> getStyleMap() { return ss.getStyleMap(); }
            };
        }
        return null;
    }

    /** The repository file this stylesheet was read from. */
    public com.alvator.repository.RMLFileObject getFileObject() { return m_FileObject; }
    public void setFileObject(final com.alvator.repository.RMLFileObject fo) { m_FileObject = fo; }

    private final java.util.List<Style> m_Styles = declareList("");
    private transient com.alvator.repository.RMLFileObject m_FileObject;

}
