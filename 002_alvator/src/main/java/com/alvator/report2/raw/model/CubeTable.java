/*
 * Models a cube (cross-tab) table: data range, cache, total titles and display flags, plus at most
 * one row header, one column header, and lists of measures and hierarchies. The row and column are
 * kept both in their own fields and in one shared header list. replace keeps the two in step, and
 * deepCopyBean rebuilds the fields from the copied list. addDirectChild sends CubeRow and
 * CubeColumn children to the matching setter.
 */
package com.alvator.report2.raw.model;

/** The report model's cube-table bean. */
public class CubeTable extends FontElement
{
    public CubeTable()
    {
        super("cube-table");
    }

    protected CubeTable(final String tag)
    {
        super(tag);
    }

    public String getDataRange() { return getString("DataRange"); }
    public void setDataRange(final String value) { setValue("DataRange", value); }
    public String getCache() { return getString("Cache"); }
    public void setCache(final String value) { setValue("Cache", value); }
    public String getRowTotalsTitle() { return getString("RowTotalsTitle"); }
    public void setRowTotalsTitle(final String value) { setValue("RowTotalsTitle", value); }
    public String getColumnTotalsTitle() { return getString("ColumnTotalsTitle"); }
    public void setColumnTotalsTitle(final String value) { setValue("ColumnTotalsTitle", value); }
    public boolean isCollapseRows() { return getBoolean("CollapseRows"); }
    public void setCollapseRows(final boolean value) { setValue("CollapseRows", Boolean.valueOf(value)); }
    public boolean isCollapseColumns() { return getBoolean("CollapseColumns"); }
    public void setCollapseColumns(final boolean value) { setValue("CollapseColumns", Boolean.valueOf(value)); }
    public boolean isKeepRowTotals() { return getBoolean("KeepRowTotals"); }
    public void setKeepRowTotals(final boolean value) { setValue("KeepRowTotals", Boolean.valueOf(value)); }
    public boolean isKeepColumnTotals() { return getBoolean("KeepColumnTotals"); }
    public void setKeepColumnTotals(final boolean value) { setValue("KeepColumnTotals", Boolean.valueOf(value)); }
    public boolean isShowColumnHeaders() { return getBoolean("ShowColumnHeaders"); }
    public void setShowColumnHeaders(final boolean value) { setValue("ShowColumnHeaders", Boolean.valueOf(value)); }
    public boolean isShowRowHeaders() { return getBoolean("ShowRowHeaders"); }
    public void setShowRowHeaders(final boolean value) { setValue("ShowRowHeaders", Boolean.valueOf(value)); }
    public boolean isShowRowHeaderLabels() { return getBoolean("ShowRowHeaderLabels"); }
    public void setShowRowHeaderLabels(final boolean value) { setValue("ShowRowHeaderLabels", Boolean.valueOf(value)); }
    public boolean isShowColumnTotalsAfterDetails() { return getBoolean("ShowColumnTotalsAfterDetails"); }
    public void setShowColumnTotalsAfterDetails(final boolean value) { setValue("ShowColumnTotalsAfterDetails", Boolean.valueOf(value)); }
    public boolean isShowRowTotalsAfterDetails() { return getBoolean("ShowRowTotalsAfterDetails"); }
    public void setShowRowTotalsAfterDetails(final boolean value) { setValue("ShowRowTotalsAfterDetails", Boolean.valueOf(value)); }
    public CubeTable deepCopy() { return (CubeTable) deepCopyBean(); }

    public CubeRow getRow() { return m_Row; }
    /**
     * replace runs before the field is assigned, because it needs the old row to remove it from
     * the header list.
     */
    public void setRow(final CubeRow r) { replace(m_Row, r); m_Row = r; }
    public CubeColumn getColumn() { return m_Column; }
    public void setColumn(final CubeColumn c) { replace(m_Column, c); m_Column = c; }
    /**
     * Each add sets this table as the measure's parent and fires one "CubeTable.Measure" change.
     */
    public void addMeasure(final CubeMeasure m) { m_Measures.add(m); m.setParentBean(this); fireChange("CubeTable.Measure"); }
    public CubeMeasure getMeasure(final int i) { return m_Measures.get(i); }
    public int getMeasureCount() { return m_Measures.size(); }
    /**
     * Clears the measures and fires a single change, whatever the count.
     */
    public void removeAllMeasures() { m_Measures.clear(); fireChange("CubeTable.Measure"); }
    public void addHierarchy(final CubeHierarchy h) { m_Hierarchies.add(h); h.setParentBean(this); fireChange("CubeTable.Hierarchy"); }
    public CubeHierarchy getHierarchy(final int i) { return m_Hierarchies.get(i); }
    public int getHierarchyCount() { return m_Hierarchies.size(); }
    /**
     * Clears the hierarchies and fires a single change, whatever the count.
     */
    public void removeAllHierarchys() { m_Hierarchies.clear(); fireChange("CubeTable.Hierarchy"); }

    /**
     * Swaps one header bean in m_Headers: removes the old bean if there is one, then adds the new
     * bean and makes this table its parent. Either argument may be null; setRow(null) only
     * removes. A "CubeTable.Header" change fires even when both are null.
     */
    private void replace(final RawBean old, final RawBean b)
    {
        if (old != null) m_Headers.remove(old);
        if (b != null) { m_Headers.add(b); b.setParentBean(this); }
        fireChange("CubeTable.Header");
    }

    /**
     * Returns true when the child was taken as the row or column header, and false for any other
     * kind of child.
     */
    protected boolean addDirectChild(final RawBean child)
    {
        if (child instanceof CubeRow) setRow((CubeRow) child);
        else if (child instanceof CubeColumn) setColumn((CubeColumn) child);
        else return false;
        return true;
    }

    /**
     * The fields m_Row and m_Column are not in a declared list, so after the base copy they are
     * reset from the copy's own m_Headers. This makes them point at the copied header beans. If
     * the list held two rows, the later one wins.
     */
    public RawBean deepCopyBean()
    {
        final CubeTable t = (CubeTable) super.deepCopyBean();
        for (final RawBean b : t.m_Headers)
        {
            if (b instanceof CubeRow) t.m_Row = (CubeRow) b;
            if (b instanceof CubeColumn) t.m_Column = (CubeColumn) b;
        }
        return t;
    }

    /**
     * Holds the current row and column header together; it is changed only through replace.
     */
    private final java.util.List<RawBean> m_Headers = declareList("");
    private final java.util.List<CubeMeasure> m_Measures = declareList("measures");
    private final java.util.List<CubeHierarchy> m_Hierarchies = declareList("hierarchies");
    /**
     * Mirrors the CubeRow entry of m_Headers; set together with the list in setRow.
     */
    private CubeRow m_Row;
    private CubeColumn m_Column;

}
