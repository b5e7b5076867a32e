/*
 * A map element that links a map file to data: a data source, a range within it, the column that
 * holds the values and the key, with an optional script, all kept as named bean values.
 */
package com.alvator.report2.raw.model;

/** The report model's map bean. */
public class MapElement extends RawElement
{
    public MapElement()
    {
        super("map");
    }

    protected MapElement(final String tag)
    {
        super(tag);
    }

    public String getMapFile() { return getString("MapFile"); }
    public void setMapFile(final String value) { setValue("MapFile", value); }
    public String getDataSource() { return getString("DataSource"); }
    public void setDataSource(final String value) { setValue("DataSource", value); }
    public String getDataRange() { return getString("DataRange"); }
    public void setDataRange(final String value) { setValue("DataRange", value); }
    public String getDataColumn() { return getString("DataColumn"); }
    public void setDataColumn(final String value) { setValue("DataColumn", value); }
    public String getDataKey() { return getString("DataKey"); }
    public void setDataKey(final String value) { setValue("DataKey", value); }
    /**
     * Only the script is held as a bean object; every other property here is a plain string.
     */
    public Script getScript() { return (Script) getValue("Script"); }
    public void setScript(final Script value) { setValue("Script", value); }
    public MapElement deepCopy() { return (MapElement) deepCopyBean(); }

}
