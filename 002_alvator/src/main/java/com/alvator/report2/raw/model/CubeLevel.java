/*
 * Describes one level of a cube header as named properties: the level's name, derived field,
 * grouping, sort order, total title and whether its totals are hidden. The name-taking constructor
 * is a shortcut for creating a level and then naming it.
 */
package com.alvator.report2.raw.model;

/** The report model's cube-level bean. */
public class CubeLevel extends RawBean
{
    public CubeLevel()
    {
        super("cube-level");
    }


    public String getName() { return getString("Name"); }
    public void setName(final String value) { setValue("Name", value); }
    public String getDerivedField() { return getString("DerivedField"); }
    public void setDerivedField(final String value) { setValue("DerivedField", value); }
    public String getGroupOn() { return getString("GroupOn"); }
    public void setGroupOn(final String value) { setValue("GroupOn", value); }
    public String getGroupData() { return getString("GroupData"); }
    public void setGroupData(final String value) { setValue("GroupData", value); }
    public String getSort() { return getString("Sort"); }
    public void setSort(final String value) { setValue("Sort", value); }
    public String getTotalTitle() { return getString("TotalTitle"); }
    public void setTotalTitle(final String value) { setValue("TotalTitle", value); }
    /**
     * Read through getBoolean like every flag here; the value an unset flag gives is decided by
     * that method.
     */
    public boolean isHideTotals() { return getBoolean("HideTotals"); }
    public void setHideTotals(final boolean value) { setValue("HideTotals", Boolean.valueOf(value)); }

    /**
     * this() sets the "cube-level" tag, and only then is the name stored.
     */
    public CubeLevel(final String name)
    {
        this();
        setName(name);
    }

}
