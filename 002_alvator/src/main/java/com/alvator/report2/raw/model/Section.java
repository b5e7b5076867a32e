/*
 * Holds one report section: named values for its name, data source, page setup, page and section
 * flags, watermark and render scripts, plus three lists. The bands share one list that holds at
 * most one band per exact class, kept in BAND_ORDER sequence. Band getters create a missing band
 * on demand, and every band change goes through setBand, which sets the parent and fires
 * "Section.Chunk". The schema comes from the enclosing report's data source of the same name.
 */
package com.alvator.report2.raw.model;

/** A section of the report: its bands, groups, data source and page setup. */
public class Section extends RawBean implements IRenderScriptHolder
{
    public Section()
    {
        super("section");
    }

    protected Section(final String tag)
    {
        super(tag);
    }

    public String getName() { return getString("Name"); }
    public void setName(final String value) { setValue("Name", value); }
    public String getDataSource() { return getString("DataSource"); }
    public void setDataSource(final String value) { setValue("DataSource", value); }
    public String getPageSetup() { return getString("PageSetup"); }
    public void setPageSetup(final String value) { setValue("PageSetup", value); }
    public boolean isKeepBlankPages() { return getBoolean("KeepBlankPages"); }
    public void setKeepBlankPages(final boolean value) { setValue("KeepBlankPages", Boolean.valueOf(value)); }
    public boolean isResetPageCount() { return getBoolean("ResetPageCount"); }
    public void setResetPageCount(final boolean value) { setValue("ResetPageCount", Boolean.valueOf(value)); }
    public boolean isShowPageHeader() { return getBoolean("ShowPageHeader"); }
    public void setShowPageHeader(final boolean value) { setValue("ShowPageHeader", Boolean.valueOf(value)); }
    public boolean isShowPageFooter() { return getBoolean("ShowPageFooter"); }
    public void setShowPageFooter(final boolean value) { setValue("ShowPageFooter", Boolean.valueOf(value)); }
    public boolean isShowSectionHeader() { return getBoolean("ShowSectionHeader"); }
    public void setShowSectionHeader(final boolean value) { setValue("ShowSectionHeader", Boolean.valueOf(value)); }
    public boolean isShowSectionFooter() { return getBoolean("ShowSectionFooter"); }
    public void setShowSectionFooter(final boolean value) { setValue("ShowSectionFooter", Boolean.valueOf(value)); }
    public SectionInvocation getWatermark() { return (SectionInvocation) getValue("Watermark"); }
    public void setWatermark(final SectionInvocation value) { setValue("Watermark", value); }
    public Script getRenderIf() { return (Script) getValue("RenderIf"); }
    public void setRenderIf(final Script value) { setValue("RenderIf", value); }
    public Script getOnRenderBegin() { return (Script) getValue("OnRenderBegin"); }
    public void setOnRenderBegin(final Script value) { setValue("OnRenderBegin", value); }
    public Script getOnRenderEnd() { return (Script) getValue("OnRenderEnd"); }
    public void setOnRenderEnd(final Script value) { setValue("OnRenderEnd", value); }

    /**
     * A getter never returns null: band() creates, stores and announces a missing band, so merely
     * reading can change the model.
     */
    public PageHeader getPageHeader()       { return (PageHeader) band(PageHeader.class); }
    public SectionHeader getSectionHeader() { return (SectionHeader) band(SectionHeader.class); }
    public Detail getDetail()               { return (Detail) band(Detail.class); }
    public SectionFooter getSectionFooter() { return (SectionFooter) band(SectionFooter.class); }
    public PageFooter getPageFooter()       { return (PageFooter) band(PageFooter.class); }

    /**
     * Passing null removes that band and fires no change event.
     */
    public void setPageHeader(final PageHeader c)       { setBand(PageHeader.class, c); }
    public void setSectionHeader(final SectionHeader c) { setBand(SectionHeader.class, c); }
    public void setDetail(final Detail c)               { setBand(Detail.class, c); }
    public void setSectionFooter(final SectionFooter c) { setBand(SectionFooter.class, c); }
    public void setPageFooter(final PageFooter c)       { setBand(PageFooter.class, c); }

    /**
     * The bands' fixed top-to-bottom order; a class's position here decides where setBand inserts
     * it.
     */
    private static final Class<?>[] BAND_ORDER = { PageHeader.class, SectionHeader.class, Detail.class, SectionFooter.class, PageFooter.class };

    /** @return the band of that kind, made empty on first use. */
    private Chunk band(final Class<? extends Chunk> c)
    {
        // Matching is by exact class, so a subclass of a band class counts as a different kind.
        for (final Chunk b : m_Bands)
            if (b.getClass() == c)
                return b;
        try
        {
            // The band class needs a no-argument constructor; reflection failures come out as
            // IllegalStateException.
            final Chunk b = c.getDeclaredConstructor().newInstance();
            setBand(c, b);
            return b;
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    private void setBand(final Class<?> c, final Chunk chunk)
    {
        // Any band of the same class is dropped first, so the list keeps one band per kind.
        for (final java.util.Iterator<Chunk> it = m_Bands.iterator(); it.hasNext(); )
            if (it.next().getClass() == c)
                it.remove();
        if (chunk == null)
            return;
        chunk.setParentBean(this);
        // Inserts before the first band ranked at or after this one. Example: with [PageHeader,
        // Detail], a SectionHeader (rank 1) passes PageHeader (0), stops at Detail (2) and lands
        // at index 1. A class missing from BAND_ORDER ranks -1 and goes to the front.
        final int order = java.util.Arrays.asList(BAND_ORDER).indexOf(c);
        int i = 0;
        while (i < m_Bands.size() && java.util.Arrays.asList(BAND_ORDER).indexOf(m_Bands.get(i).getClass()) < order)
            i++;
        m_Bands.add(i, chunk);
        fireChange("Section.Chunk");
    }

    /**
     * A band child replaces any band of its class; any other child returns false for the caller to
     * handle.
     */
    protected boolean addDirectChild(final RawBean child)
    {
        if (!(child instanceof Chunk))
            return false;
        setBand(child.getClass(), (Chunk) child);
        return true;
    }

    public void addGroup(final Group g) { addGroup(m_Groups.size(), g); }
    /**
     * The index follows List.add rules: the current size appends, and a larger index throws
     * IndexOutOfBoundsException.
     */
    public void addGroup(final int index, final Group g) { m_Groups.add(index, g); g.setParentBean(this); fireChange("Section.Group"); }
    public Group getGroup(final int index) { return m_Groups.get(index); }
    public int getGroupCount() { return m_Groups.size(); }
    /**
     * Returns a copy, so edits to it do not reach the section; setGroupList replaces the groups.
     */
    public java.util.List<Group> getGroupList() { return new java.util.ArrayList<Group>(m_Groups); }
    public void setGroupList(final java.util.List<Group> groups)
    {
        m_Groups.clear();
        for (final Group g : groups) { m_Groups.add(g); g.setParentBean(this); }
        fireChange("Section.Group");
    }
    /**
     * Fires a change only when the group was actually in the list.
     */
    public void removeGroup(final Group g) { if (m_Groups.remove(g)) fireChange("Section.Group"); }

    /**
     * Unlike the groups, this is the live list: edits act on the section directly and fire no
     * change event.
     */
    public java.util.List<RulerMark> getRulerMarkList() { return m_RulerMarks; }

    public RawReport getRawReport()       { return findReport(); }

    /** @return the schema of the section's data source, or null. */
    public com.alvator.data2.DataSchema getSchema()
    {
        // Null when the section has no enclosing report, or when the report has no data source
        // under this section's data-source name.
        final RawReport report = findReport();
        final DataSource ds = report == null ? null : report.getDataSource(getDataSource());
        return ds == null ? null : ds.getSchema();
    }
    public RawReport getResourceProvider() { return findReport(); }

    public Section deepCopy() { return (Section) deepCopyBean(); }

    /**
     * Order and uniqueness hold only while bands enter through setBand.
     */
    private final java.util.List<Chunk> m_Bands = declareList("");
    private final java.util.List<Group> m_Groups = declareList("groups");
    private final java.util.List<RulerMark> m_RulerMarks = declareList("rulermarks");

}
