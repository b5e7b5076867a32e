/*
 * Models a section's grouping. The field, grouping mode, sort order and visibility flags are bean
 * properties, while the header and footer bands live in the child list m_Bands and are also cached
 * in m_Header and m_Footer. Setters go through setBand, which keeps the list and the cached
 * references in step and makes this group the band's parent. deepCopyBean copies the list through
 * the superclass and then rebuilds the cached references from it.
 */
package com.alvator.report2.raw.model;

/** A grouping of a section: a field to group and sort on, with its header and footer bands. */
public class Group extends RawBean
{
    public Group()
    {
        super("group");
    }


    public String getField() { return getString("Field"); }
    public void setField(final String value) { setValue("Field", value); }
    public String getGroupOn() { return getString("GroupOn"); }
    public void setGroupOn(final String value) { setValue("GroupOn", value); }
    public String getGroupData() { return getString("GroupData"); }
    public void setGroupData(final String value) { setValue("GroupData", value); }
    public String getSortOrder() { return getString("SortOrder"); }
    public void setSortOrder(final String value) { setValue("SortOrder", value); }
    public boolean isGroupHeaderVisible() { return getBoolean("GroupHeaderVisible"); }
    public void setGroupHeaderVisible(final boolean value) { setValue("GroupHeaderVisible", Boolean.valueOf(value)); }
    public boolean isGroupFooterVisible() { return getBoolean("GroupFooterVisible"); }
    public void setGroupFooterVisible(final boolean value) { setValue("GroupFooterVisible", Boolean.valueOf(value)); }

    public Group(final String field)
    {
        this();
        setField(field);
    }

    /**
     * Creates an empty header on first request, so this getter never returns null.
     */
    public GroupHeader getGroupHeader()
    {
        if (m_Header == null) setGroupHeader(new GroupHeader());
        return m_Header;
    }

    /**
     * Inserts the header at index 0, so it stays ahead of the footer in the band list.
     */
    public void setGroupHeader(final GroupHeader h) { m_Header = (GroupHeader) setBand(m_Header, h, 0); }

    public GroupFooter getGroupFooter()
    {
        if (m_Footer == null) setGroupFooter(new GroupFooter());
        return m_Footer;
    }

    /**
     * Position -1 appends the footer at the end of the list, after any header.
     */
    public void setGroupFooter(final GroupFooter f) { m_Footer = (GroupFooter) setBand(m_Footer, f, -1); }

    public Section getSection()
    {
        final RawBean p = getParentBean();
        return p instanceof Section ? (Section) p : null;
    }

    public void setSection(final Section section) { setParentBean(section); }

    /**
     * Takes the old band out of the list before adding the new one, so replacing a header never
     * leaves two of them; a null band only removes the old one. Example: with m_Bands as [H1, F],
     * setGroupHeader(H2) leaves [H2, F]. Returns the new band so the caller can cache it.
     */
    private RawBean setBand(final RawBean old, final RawBean band, final int pos)
    {
        if (old != null) m_Bands.remove(old);
        if (band != null)
        {
            if (pos == 0) m_Bands.add(0, band); else m_Bands.add(band);
            band.setParentBean(this);
        }
        return band;
    }

    /**
     * Sends header and footer children through their setters so the cache and the parent link are
     * set. Returns false for any other child so the caller can handle it.
     */
    protected boolean addDirectChild(final RawBean child)
    {
        if (child instanceof GroupHeader) setGroupHeader((GroupHeader) child);
        else if (child instanceof GroupFooter) setGroupFooter((GroupFooter) child);
        else return false;
        return true;
    }

    public RawBean deepCopyBean()
    {
        // Points the copy's m_Header and m_Footer at the bands found in the copy's own list, so
        // its accessors return the copied bands.
        final Group g = (Group) super.deepCopyBean();
        for (final RawBean b : g.m_Bands)
        {
            if (b instanceof GroupHeader) g.m_Header = (GroupHeader) b;
            if (b instanceof GroupFooter) g.m_Footer = (GroupFooter) b;
        }
        return g;
    }

    public Group deepCopy() { return (Group) deepCopyBean(); }

    /**
     * Holds the header and footer bands in order and is registered with the bean through
     * declareList.
     */
    private final java.util.List<RawBean> m_Bands = declareList("");
    private GroupHeader m_Header;
    private GroupFooter m_Footer;

}
