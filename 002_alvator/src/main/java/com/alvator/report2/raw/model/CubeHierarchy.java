/*
 * Holds a named hierarchy of cube levels. Each added level becomes a child bean of the hierarchy,
 * and each add fires one "CubeHierarchy.Level" change.
 */
package com.alvator.report2.raw.model;

/** The report model's cube-hierarchy bean. */
public class CubeHierarchy extends RawBean
{
    public CubeHierarchy()
    {
        super("cube-hierarchy");
    }

    protected CubeHierarchy(final String tag)
    {
        super(tag);
    }

    public String getName() { return getString("Name"); }
    public void setName(final String value) { setValue("Name", value); }

    /**
     * Adding the same level twice stores it twice, because the list does not check for duplicates.
     */
    public void addLevel(final CubeLevel level) { m_Levels.add(level); level.setParentBean(this); fireChange("CubeHierarchy.Level"); }
    public CubeLevel getLevel(final int i) { return m_Levels.get(i); }
    public int getLevelCount() { return m_Levels.size(); }
    private final java.util.List<CubeLevel> m_Levels = declareList("");

}
