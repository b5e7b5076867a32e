package com.alvator.report2.raw.model;

/** The report model's datasource bean. */
public class DataSource extends RawBean
{
    public DataSource()
    {
        super("datasource");
    }

    protected DataSource(final String tag)
    {
        super(tag);
    }

    public String getName() { return getString("Name"); }
    public void setName(final String value) { setValue("Name", value); }
    public String getDataSourceName() { return getString("DataSourceName"); }
    public void setDataSourceName(final String value) { setValue("DataSourceName", value); }
    public boolean isTabulate() { return getBoolean("Tabulate"); }
    public void setTabulate(final boolean value) { setValue("Tabulate", Boolean.valueOf(value)); }
    public String getType() { return getString("Type"); }
    public void setType(final String value) { setValue("Type", value); }
    public String getField() { return getString("Field"); }
    public void setField(final String value) { setValue("Field", value); }

    /** The parameters by key; changes to the map are kept. */
    public java.util.Map<String, Parameter> getParameterMap() { return m_ParameterMap; }
    public void setParameterMap(final java.util.Map<String, Parameter> map)
    {
        if (map == m_ParameterMap) return;
        final java.util.Map<String, Parameter> copy = new java.util.LinkedHashMap<String, Parameter>(map);
        m_ParameterMap.clear();
        m_ParameterMap.putAll(copy);
        fireChange("DataSource.Parameter");
    }
    public void addParameter(final Parameter p) { m_ParameterMap.put(p.getKey(), p); p.setParentBean(this); fireChange("DataSource.Parameter"); }
    public Parameter getParameter(final String key) { return m_ParameterMap.get(key); }
    public java.util.Iterator<Parameter> getParameterIterator() { return m_ParameterMap.values().iterator(); }

    public java.util.List<Object[]> getChildEntries()
    {
        final java.util.List<Object[]> l = super.getChildEntries();
        for (final Parameter p : m_ParameterMap.values())
            l.add(new Object[] { "parameters", p });
        return l;
    }

    public void addChild(final String wrapper, final RawBean child)
    {
        if ("parameters".equals(wrapper) && child instanceof Parameter) { m_ParameterMap.put(((Parameter) child).getKey(), (Parameter) child); child.setParentBean(this); }
        else super.addChild(wrapper, child);
    }

    public RawBean deepCopyBean()
    {
        final DataSource copy = (DataSource) super.deepCopyBean();
        for (final Parameter p : m_ParameterMap.values())
            copy.addParameter(p.deepCopy());
        return copy;
    }

    private final java.util.Map<String, Parameter> m_ParameterMap = new java.util.LinkedHashMap<String, Parameter>();

    public java.util.List<Filter> getFilterList() { return new java.util.ArrayList<Filter>(m_Filters); }
    public void setFilterList(final java.util.List<Filter> filters)
    {
        m_Filters.clear();
        for (final Filter f : filters) { m_Filters.add(f); f.setParentBean(this); }
        fireChange("DataSource.Filter");
    }

    /** @return the schema of the data source this one names, or null when it cannot be found. */
    public com.alvator.data2.DataSchema getSchema()
    {
        final Object dsm = nucleus.Elixir.get(com.alvator.data2.DataSourceManager.class);
        if (!(dsm instanceof com.alvator.data2.DataSourceManager) || getDataSourceName() == null)
            return null;
        final com.alvator.data2.IDataSource ds = ((com.alvator.data2.DataSourceManager) dsm).getDataSource(getDataSourceName());
        return ds == null ? null : ds.getSchema();
    }

    public DataSource deepCopy() { return (DataSource) deepCopyBean(); }

    private final java.util.List<Filter> m_Filters = declareList("filters");

}
