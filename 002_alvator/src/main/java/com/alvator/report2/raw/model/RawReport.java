/*
 * The root bean of a report design: named properties, eight child lists registered through
 * declareList under their RML wrapper tags, and a link to the repository file it came from. The
 * add methods set the child's parent, and add and remove fire a change event under a "RawReport.X"
 * key and mark the report dirty. The live list getters allow in-place edits that are then
 * announced with notifyChanged. Style lookup searches the report's own styles, then the referenced
 * stylesheets, which are parsed from the repository and cached by modification time. A dirty flag
 * with listeners tracks unsaved edits.
 */
package com.alvator.report2.raw.model;

/** The report design: its data sources, parameters, page setups, styles, sections and render details. */
public class RawReport extends RawBean implements com.alvator.arch.IDirtyState
{
    /**
     * RawBean.newInstance builds copies through this public no-arg constructor, so deepCopy and
     * shallowCopyBean depend on it.
     */
    public RawReport()
    {
        super("report");
    }

    /**
     * Lets subclasses use another root tag while keeping all the report's lists.
     */
    protected RawReport(final String tag)
    {
        super(tag);
    }

    public String getName() { return getString("Name"); }
    public void setName(final String value) { setValue("Name", value); }
    public String getDescription() { return getString("Description"); }
    public void setDescription(final String value) { setValue("Description", value); }
    public String getAuthor() { return getString("Author"); }
    public void setAuthor(final String value) { setValue("Author", value); }
    /**
     * Grid steps read as 0 when neither set nor defaulted.
     */
    public int getGridX() { return getInt("GridX"); }
    public void setGridX(final int value) { setValue("GridX", Integer.valueOf(value)); }
    public int getGridY() { return getInt("GridY"); }
    public void setGridY(final int value) { setValue("GridY", Integer.valueOf(value)); }
    public boolean isGridEnabled() { return getBoolean("GridEnabled"); }
    public void setGridEnabled(final boolean value) { setValue("GridEnabled", Boolean.valueOf(value)); }
    public boolean isGridVisible() { return getBoolean("GridVisible"); }
    public void setGridVisible(final boolean value) { setValue("GridVisible", Boolean.valueOf(value)); }
    public boolean isCacheAllProperties() { return getBoolean("CacheAllProperties"); }
    public void setCacheAllProperties(final boolean value) { setValue("CacheAllProperties", Boolean.valueOf(value)); }
    public Script getOnRenderBegin() { return (Script) getValue("OnRenderBegin"); }
    public void setOnRenderBegin(final Script value) { setValue("OnRenderBegin", value); }
    public Script getOnRenderEnd() { return (Script) getValue("OnRenderEnd"); }
    public void setOnRenderEnd(final Script value) { setValue("OnRenderEnd", value); }
    public Script getFunctionDefinitions() { return (Script) getValue("FunctionDefinitions"); }
    public void setFunctionDefinitions(final Script value) { setValue("FunctionDefinitions", value); }
    public boolean isKeepPageCount() { return getBoolean("KeepPageCount"); }
    public void setKeepPageCount(final boolean value) { setValue("KeepPageCount", Boolean.valueOf(value)); }
    public boolean isDisableCSVAutoWrap() { return getBoolean("DisableCSVAutoWrap"); }
    public void setDisableCSVAutoWrap(final boolean value) { setValue("DisableCSVAutoWrap", Boolean.valueOf(value)); }
    public boolean isDisableExcelAutoWrap() { return getBoolean("DisableExcelAutoWrap"); }
    public void setDisableExcelAutoWrap(final boolean value) { setValue("DisableExcelAutoWrap", Boolean.valueOf(value)); }
    public Metadata getMetadata() { return (Metadata) getValue("Metadata"); }
    public void setMetadata(final Metadata value) { setValue("Metadata", value); }

    /**
     * These initialisers run right after RawBean's constructor, so the lists exist before any RML
     * is read into the bean, and their declaration order is the order getChildEntries writes them
     * in. Each field is the very list held in RawBean's list map, so addChild fills it during
     * reading.
     */
    private final java.util.List<DataSource> m_DataSources = declareList("datasources");
    private final java.util.List<Parameter> m_Parameters = declareList("parameters");
    private final java.util.List<Section> m_Sections = declareList("sections");
    private final java.util.List<PageSetup> m_PageSetups = declareList("pagesetups");
    private final java.util.List<Style> m_Styles = declareList("styles");
    private final java.util.List<StylesheetRef> m_StylesheetRefs = declareList("stylesheets");
    private final java.util.List<SectionInvocation> m_SectionInvocations = declareList("sequence");
    private final java.util.List<RenderDetails> m_RenderDetailss = declareList("renderdetails");

    /**
     * Appends without checking for duplicates; the same data source can be added twice.
     */
    public void addDataSource(final DataSource d)   { add(m_DataSources, d, "RawReport.DataSource"); }
    public void removeDataSource(final DataSource d){ remove(m_DataSources, d, "RawReport.DataSource"); }
    public DataSource getDataSource(final int i)    { return m_DataSources.get(i); }
    /**
     * Returns the first match; a null name matches a data source whose name is null.
     */
    public DataSource getDataSource(final String name) { for (final DataSource d : m_DataSources) if (java.util.Objects.equals(name, d.getName())) return d; return null; }
    public int getDataSourceCount()                 { return m_DataSources.size(); }
    /**
     * The iterator runs over a snapshot, so adding or removing data sources while iterating
     * neither disturbs it nor shows up in it.
     */
    public java.util.Iterator<DataSource> getDataSourceIterator() { return copy(m_DataSources).iterator(); }
    // The list getters give the report's own lists: the designer's tables, trees and combo boxes
    // show them live and reorder parameters in place.
    public java.util.List<DataSource> getDataSourceList() { return m_DataSources; }

    public void addParameter(final Parameter p)     { add(m_Parameters, p, "RawReport.Parameter"); }
    public void removeParameter(final Parameter p)  { remove(m_Parameters, p, "RawReport.Parameter"); }
    public Parameter getParameter(final int i)      { return m_Parameters.get(i); }
    /**
     * Parameters are found by key, not by name.
     */
    public Parameter getParameter(final String key) { for (final Parameter p : m_Parameters) if (java.util.Objects.equals(key, p.getKey())) return p; return null; }
    public int getParameterCount()                  { return m_Parameters.size(); }
    public java.util.Iterator<Parameter> getParameterIterator() { return copy(m_Parameters).iterator(); }
    public java.util.List<Parameter> getParameterList() { return m_Parameters; }

    public void addSection(final Section s)         { add(m_Sections, s, "RawReport.Section"); }
    /**
     * Inserts at the index, which must be from 0 to the count or List.add throws, with the same
     * parent link and events as the appending form.
     */
    public void addSection(final int i, final Section s) { m_Sections.add(i, s); s.setParentBean(this); changed("RawReport.Section"); }
    /**
     * Fires the event and marks the report dirty only when the section was actually in the list.
     */
    public void removeSection(final Section s)      { remove(m_Sections, s, "RawReport.Section"); }
    public Section getSection(final int i)          { return m_Sections.get(i); }
    public Section getSection(final String name)    { for (final Section s : m_Sections) if (java.util.Objects.equals(name, s.getName())) return s; return null; }
    public int getSectionCount()                    { return m_Sections.size(); }
    public java.util.Iterator<Section> getSectionIterator() { return copy(m_Sections).iterator(); }
    public java.util.List<Section> getSectionList() { return m_Sections; }

    public void addPageSetup(final PageSetup p)     { add(m_PageSetups, p, "RawReport.PageSetup"); }
    public void removePageSetup(final PageSetup p)  { remove(m_PageSetups, p, "RawReport.PageSetup"); }
    public PageSetup getPageSetup(final int i)      { return m_PageSetups.get(i); }
    public PageSetup getPageSetup(final String name){ for (final PageSetup p : m_PageSetups) if (java.util.Objects.equals(name, p.getName())) return p; return null; }
    public int getPageSetupCount()                  { return m_PageSetups.size(); }
    public java.util.Iterator<PageSetup> getPageSetupIterator() { return copy(m_PageSetups).iterator(); }
    public java.util.List<PageSetup> getPageSetupList() { return m_PageSetups; }

    public void addStylesheet(final StylesheetRef r)    { add(m_StylesheetRefs, r, "RawReport.Stylesheet"); }
    public void removeStylesheet(final StylesheetRef r) { remove(m_StylesheetRefs, r, "RawReport.Stylesheet"); }
    /**
     * Unlike the other list getters this returns a copy, so changes to it do not reach the report.
     */
    public java.util.List<StylesheetRef> getStylesheetList() { return copy(m_StylesheetRefs); }

    public void addSequenceStep(final SectionInvocation s)    { add(m_SectionInvocations, s, "RawReport.SequenceStep"); }
    public void removeSequenceStep(final SectionInvocation s) { remove(m_SectionInvocations, s, "RawReport.SequenceStep"); }
    public SectionInvocation getSequenceStep(final int i)     { return m_SectionInvocations.get(i); }
    public int getSequenceStepCount()                         { return m_SectionInvocations.size(); }
    public java.util.List<SectionInvocation> getSequenceStepList() { return m_SectionInvocations; }

    /** Adds render details, replacing those for the same MIME type. */
    public void addRenderDetails(final RenderDetails rd)
    {
        // A replaced entry is dropped and the new one appended, so it moves to the end of the
        // list; only one change event is fired for the pair.
        final RenderDetails old = getRenderDetails(rd.getMimeType());
        if (old != null)
            m_RenderDetailss.remove(old);
        add(m_RenderDetailss, rd, "RawReport.RenderDetails");
    }
    /** @return the render details for the MIME type, or null. */
    public RenderDetails getRenderDetails(final String mimeType)
    {
        // A null MIME type matches render details without one.
        for (final RenderDetails rd : m_RenderDetailss)
            if (java.util.Objects.equals(mimeType, rd.getMimeType()))
                return rd;
        return null;
    }
    public java.util.Iterator<RenderDetails> getRenderDetailsIterator() { return copy(m_RenderDetailss).iterator(); }

    // Styles

    public void addStyle(final Style s)
    {
        // The old style may come from a stylesheet, in which case nothing is removed here and the
        // new report style hides it, since report styles are searched first. A style with a null
        // name never replaces anything, because getStyle(null) returns null.
        final Style old = getStyle(s.getName());
        if (old != null)
            m_Styles.remove(old);
        add(m_Styles, s, "RawReport.Style");
    }
    public void removeStyle(final Style s)          { remove(m_Styles, s, "RawReport.Style"); }
    /** @return the named style of the report, else of its stylesheets; null if none. */
    public Style getStyle(final String name)
    {
        if (name == null)
            return null;
        for (final Style s : m_Styles)
            if (name.equals(s.getName()))
                return s;
        return getStylesheetStyle(name);
    }
    public int getStyleCount()                      { return m_Styles.size(); }
    public java.util.Iterator<Style> getStyleIterator() { return copy(m_Styles).iterator(); }
    /** @return a live map of the report's own styles by name; removing from it removes the style. */
    public java.util.Map<String, Style> getStyleMap() { return new StyleMapView(m_Styles, this); }
    public String[] getStyleNames()
    {
        final String[] names = new String[m_Styles.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = m_Styles.get(i).getName();
        // nullsFirst puts unnamed styles at the start instead of letting the sort throw.
        java.util.Arrays.sort(names, java.util.Comparator.nullsFirst(java.util.Comparator.<String>naturalOrder()));
        return names;
    }

    /**
     * Renames a style. The elements and styles of the report that use the old name (as their
     * style or base style) follow it.
     */
    public void renameStyle(final String oldName, final String newName)
    {
        // The contains check keeps stylesheet styles from being renamed: renaming "Title" when it
        // exists only in a stylesheet changes no style, yet the references below still move to the
        // new name.
        final Style s = getStyle(oldName);
        if (s != null && m_Styles.contains(s))
            s.setName(newName);
        // oldName must not be null, as it is dereferenced here; base names are updated on the
        // report's own styles only.
        for (final Style st : m_Styles)
            if (oldName.equals(st.getBaseName()))
                st.setBaseName(newName);
        renameStyleUse(this, oldName, newName);
        // One event is fired whether or not anything matched.
        changed("RawReport.Style");
    }

    private static void renameStyleUse(final RawBean bean, final String oldName, final String newName)
    {
        if (bean instanceof RawModelElement && oldName.equals(((RawModelElement) bean).getStyleName()))
            ((RawModelElement) bean).setStyleName(newName);
        for (final Object[] e : bean.getChildEntries())
            if (e[1] instanceof RawBean && !(e[1] instanceof Style))
                renameStyleUse((RawBean) e[1], oldName, newName);
    }

    /** @return the named style of the stylesheets the report refers to, in their order; null if none. */
    private Style getStylesheetStyle(final String name)
    {
        for (final StylesheetRef ref : m_StylesheetRefs)
        {
            // Stylesheets are tried in reference order, so the first one that defines the name
            // wins.
            final Stylesheet ss = loadStylesheet(ref.getName());
            final Style s = ss == null ? null : ss.getStyle(name);
            if (s != null)
                return s;
        }
        return null;
    }

    /** Reads a stylesheet through the repository, again only when its file changed. */
    private Stylesheet loadStylesheet(final String path)
    {
        // getFile yields null without a report file or for a path not found, and the stylesheet is
        // then skipped.
        final com.alvator.repository.RMLFileObject fo = getFile(path);
        if (fo == null)
            return null;
        final Object[] cached = m_Stylesheets.get(path);
        // A cached entry is reused only while the file's modification time equals the one stored
        // with it; any other time causes a fresh parse.
        if (cached != null && ((Long) cached[0]).longValue() == fo.lastModified())
            return (Stylesheet) cached[1];
        try (java.io.InputStream in = fo.getInputStream())
        {
            final javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
            // The parser is told not to load external general or parameter entities while reading
            // the stylesheet.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final StylesheetSAX handler = new StylesheetSAX();
            factory.newSAXParser().parse(in, handler);
            final Stylesheet ss = handler.getObject();
            ss.setFileObject(fo);
            m_Stylesheets.put(path, new Object[] { Long.valueOf(fo.lastModified()), ss });
            return ss;
        }
        catch (Exception ex)
        {
            // Any read or parse failure is logged and treated as a missing stylesheet, so lookup
            // goes on to the next reference.
            com.alvator.arch.ElxLoggerJ.getLogger(RawReport.class).warn("Cannot read stylesheet " + path, ex);
            return null;
        }
    }

    /**
     * Maps a path to {modification time, stylesheet}. It is transient and starts empty in copies,
     * so a copied report parses again on first use.
     */
    private final transient java.util.Map<String, Object[]> m_Stylesheets = new java.util.concurrent.ConcurrentHashMap<String, Object[]>();

    // Whole report

    public RawReport getResourceProvider()          { return this; }

    public Security getSecurity()
    {
        // Uses only the local value, so a Security object is created the first time and then
        // reused.
        Security s = (Security) getLocalValue("Security");
        if (s == null)
        {
            s = new Security();
            // Calling RawBean's setValue directly skips this class's override, so the dirty flag
            // is left alone, though listeners still get a change event for the new value.
            super.setValue("Security", s); // not a change of the design
        }
        return s;
    }

    /** @return this report as ISecurity or IDirtyState when asked; null for other types. */
    public Object getAdapter(final Class<?> c)
    {
        // ISecurity gets the Security bean; any type this report is an instance of, including
        // Object, gets the report itself.
        if (c == com.alvator.arch.ISecurity.class)
            return getSecurity();
        if (c.isInstance(this))
            return this;
        return null;
    }

    public com.alvator.repository.RMLFileObject getFileObject() { return m_FileObject; }
    public void setFileObject(final com.alvator.repository.RMLFileObject fo)
    {
        m_FileObject = fo;
        // The time recorded here is what isUpToDate compares against; a null file records 0.
        m_LoadedAt = fo == null ? 0 : fo.lastModified();
    }

    /** @return the repository file at the path, relative to this report's folder unless absolute. */
    public com.alvator.repository.RMLFileObject getFile(final String path)
    {
        if (path == null || m_FileObject == null)
            return null;
        // Paths starting with "/" or "repository:" go to the repository as given; others, e.g.
        // "../styles/main.rss", are resolved from the folder holding the report file.
        if (!path.startsWith("/") && !path.startsWith("repository:"))
        {
            // found from the report's folder, which follows "./" and "../"
            final scala.Option<com.alvator.v2.repository.FileObject> rel =
                com.alvator.arch.repository.RepositoryConverter.toFO(m_FileObject).getParent().find(path);
            // An empty Scala Option becomes null.
            return rel.isDefined() ? com.alvator.arch.repository.RepositoryConverter.toFO(rel.get()) : null;
        }
        final scala.Option<com.alvator.repository.RMLFileObject> f = m_FileObject.getRepository().getFile(path);
        return f.isDefined() ? f.get() : null;
    }

    /** @return true unless the report's file was changed since it was read. */
    public boolean isUpToDate()
    {
        // A report with no file counts as up to date.
        return m_FileObject == null || m_FileObject.lastModified() == m_LoadedAt;
    }

    public RawReport deepCopy()
    {
        // deepCopyBean leaves transient fields at their defaults, so the file link and load time
        // are copied by hand. The copy starts clean, with no dirty listeners and an empty
        // stylesheet cache.
        final RawReport copy = (RawReport) deepCopyBean();
        copy.m_FileObject = m_FileObject;
        copy.m_LoadedAt = m_LoadedAt;
        return copy;
    }

    // Dirty state

    public boolean isDirty()                        { return m_Dirty; }
    public void setDirty(final boolean dirty)
    {
        // Listeners hear only of real changes of the flag.
        if (m_Dirty == dirty)
            return;
        m_Dirty = dirty;
        // The copy-on-write list lets a listener add or remove listeners during this loop.
        for (final com.alvator.arch.IDirtyState.Listener l : m_DirtyListeners)
            l.dirtyStateChanged(this);
    }
    public void addDirtyListener(final com.alvator.arch.IDirtyState.Listener l)    { m_DirtyListeners.add(l); }
    public void removeDirtyListener(final com.alvator.arch.IDirtyState.Listener l) { m_DirtyListeners.remove(l); }

    /**
     * The parent is set before the event, so listeners already see an attached child.
     */
    private <T extends RawBean> void add(final java.util.List<T> l, final T b, final String event)
    {
        l.add(b);
        b.setParentBean(this);
        changed(event);
    }

    private <T extends RawBean> void remove(final java.util.List<T> l, final T b, final String event)
    {
        if (l.remove(b))
            changed(event);
    }

    private void changed(final String event)
    {
        // The change event fires before the dirty flag is set, so change listeners still see the
        // old dirty state.
        fireChange(event);
        setDirty(true);
    }

    public void setValue(final String prop, final Object value)
    {
        // Every set marks the report dirty, even when the value is unchanged and RawBean fires no
        // event.
        super.setValue(prop, value);
        setDirty(true);
    }

    private static <T> java.util.List<T> copy(final java.util.List<T> l)
    {
        // A snapshot for the iterators, independent of later changes to the report's list.
        return new java.util.ArrayList<T>(l);
    }

    /** Tells the listeners of a change made directly to the named part of the report. */
    public void notifyChanged(final String property)
    {
        // Serves edits made through the live list getters, which bypass add and remove.
        changed(property);
    }

    /**
     * The file link, load time and dirty flag are runtime state only and are not part of the
     * design's values.
     */
    private transient com.alvator.repository.RMLFileObject m_FileObject;
    private transient long m_LoadedAt;
    private transient boolean m_Dirty;
    private final transient java.util.List<com.alvator.arch.IDirtyState.Listener> m_DirtyListeners = new java.util.concurrent.CopyOnWriteArrayList<com.alvator.arch.IDirtyState.Listener>();

}
