/*
 * A table element with at most one header, body and footer, each held twice: in a typed field for
 * direct access and in m_Sections, the list iterated as the table's children. attach keeps the two
 * in step on every set, addDirectChild routes parsed children to the matching setter, and
 * deepCopyBean rebuilds the typed fields from the copied list.
 */
package com.alvator.report2.raw.model;

/** The report model's table bean. */
public class Table extends RawElement
{
    public Table()
    {
        super("table");
    }

    protected Table(final String tag)
    {
        super(tag);
    }

    public String getDataRange() { return getString("DataRange"); }
    public void setDataRange(final String value) { setValue("DataRange", value); }
    public String getCache() { return getString("Cache"); }
    public void setCache(final String value) { setValue("Cache", value); }
    public boolean isShowEmptyTable() { return getBoolean("ShowEmptyTable"); }
    public void setShowEmptyTable(final boolean value) { setValue("ShowEmptyTable", Boolean.valueOf(value)); }
    public Table deepCopy() { return (Table) deepCopyBean(); }

    public TableHeader getHeader() { return m_Header; }
    public TableBody getBody() { return m_Body; }
    public TableFooter getFooter() { return m_Footer; }
    public void setHeader(final TableHeader s) { m_Header = (TableHeader) attach(m_Header, s); }
    public void setBody(final TableBody s) { m_Body = (TableBody) attach(m_Body, s); }
    public void setFooter(final TableFooter s) { m_Footer = (TableFooter) attach(m_Footer, s); }

    /**
     * Replaces old in place when it is in the list, removes it when s is null, and appends s
     * otherwise. Example: with [body], setHeader(h) appends to give [body, h]; a later
     * setHeader(h2) gives [body, h2], keeping the header's position.
     */
    private TableSection attach(final TableSection old, final TableSection s)
    {
        final int i = old == null ? -1 : m_Sections.indexOf(old);
        if (i >= 0) { if (s == null) m_Sections.remove(i); else m_Sections.set(i, s); }
        else if (s != null) m_Sections.add(s);
        if (s != null) s.setParentBean(this);
        fireChange("Table.Sections");
        return s;
    }

    protected boolean addDirectChild(final RawBean child)
    {
        // Any other child type yields false and is not stored; a second header replaces the first
        // rather than being added.
        if (child instanceof TableHeader) setHeader((TableHeader) child);
        else if (child instanceof TableBody) setBody((TableBody) child);
        else if (child instanceof TableFooter) setFooter((TableFooter) child);
        else return false;
        return true;
    }

    /** @return the header, body and footer that are set. */
    public java.util.Iterator<TableSection> getRawElementIterator()
    {
        return m_Sections.iterator();
    }

    public RawBean deepCopyBean()
    {
        final Table t = (Table) super.deepCopyBean();
        // Re-points the copy's typed fields at the sections held in the copy's own list, so the
        // fields and the list agree.
        for (final RawBean b : t.m_Sections)
        {
            if (b instanceof TableHeader) t.m_Header = (TableHeader) b;
            if (b instanceof TableBody) t.m_Body = (TableBody) b;
            if (b instanceof TableFooter) t.m_Footer = (TableFooter) b;
        }
        return t;
    }

    private final java.util.List<TableSection> m_Sections = declareList("");
    private TableHeader m_Header;
    private TableBody m_Body;
    private TableFooter m_Footer;

}
