/*
 * Describes a report data source: its own name, the name of the data source it uses, a tabulate
 * flag, type, field and a list of filters. getSchema finds the named data source through the
 * DataSourceManager registered with nucleus.Elixir and returns that source's schema. The filter
 * list is handed out as a copy and replaced as a whole.
 */
package com.alvator.report2.raw.model;

/** The report model's datasource bean. */
public class DataSource extends ParameterBean
{
    public DataSource()
    {
        super("datasource", "DataSource.Parameter");
    }

    protected DataSource(final String tag)
    {
        super(tag, "DataSource.Parameter");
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

    /**
     * Returns a new ArrayList, so changes to the result do not reach the bean.
     */
    public java.util.List<Filter> getFilterList() { return new java.util.ArrayList<Filter>(m_Filters); }
    /**
     * Clears the filters, then adds each given filter with this bean as its parent, then fires one
     * "DataSource.Filter" change. The argument must not be null.
     */
    public void setFilterList(final java.util.List<Filter> filters)
    {
        m_Filters.clear();
        for (final Filter f : filters) { m_Filters.add(f); f.setParentBean(this); }
        fireChange("DataSource.Filter");
    }

    /** @return the schema of the data source this one names, or null when it cannot be found. */
    public com.alvator.data2.DataSchema getSchema()
    {
        // The instanceof test also covers a null lookup result, so a missing manager gives null.
        final Object dsm = nucleus.Elixir.get(com.alvator.data2.DataSourceManager.class);
        // Without a DataSourceName there is nothing to look up, so the method returns null before
        // asking the manager.
        if (!(dsm instanceof com.alvator.data2.DataSourceManager) || getDataSourceName() == null)
            return null;
        final com.alvator.data2.IDataSource ds = ((com.alvator.data2.DataSourceManager) dsm).getDataSource(getDataSourceName());
        // An unknown name gives a null data source, which is passed on as a null schema.
        return ds == null ? null : ds.getSchema();
    }

    public DataSource deepCopy() { return (DataSource) deepCopyBean(); }

    private final java.util.List<Filter> m_Filters = declareList("filters");

}
