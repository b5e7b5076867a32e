/*
 * Describes a measure shown in a cube table's cells: aggregate function, field, number pattern,
 * margins, alignment, format and locale. It also holds an ordered list of CellRender rules. The
 * list is handed out only as a copy and replaced as a whole through setCellRenderList. Because it
 * implements IMeasure, the cube code can use the bean directly as a measure.
 */
package com.alvator.report2.raw.model;

/** The report model's cube-measure bean. */
public class CubeMeasure extends TextElement implements IFormatHolder, com.alvator.ensemble.cube.IMeasure
{
    public CubeMeasure()
    {
        super("cube-measure");
    }


    public String getFunction() { return getString("Function"); }
    public void setFunction(final String value) { setValue("Function", value); }
    public String getTextAlignment() { return getString("TextAlignment"); }
    public void setTextAlignment(final String value) { setValue("TextAlignment", value); }
    public int getLeftMargin() { return getInt("LeftMargin"); }
    public void setLeftMargin(final int value) { setValue("LeftMargin", Integer.valueOf(value)); }
    public int getRightMargin() { return getInt("RightMargin"); }
    public void setRightMargin(final int value) { setValue("RightMargin", Integer.valueOf(value)); }
    public int getTopMargin() { return getInt("TopMargin"); }
    public void setTopMargin(final int value) { setValue("TopMargin", Integer.valueOf(value)); }
    public int getBottomMargin() { return getInt("BottomMargin"); }
    public void setBottomMargin(final int value) { setValue("BottomMargin", Integer.valueOf(value)); }
    public String getField() { return getString("Field"); }
    public void setField(final String value) { setValue("Field", value); }
    public String getPattern() { return getString("Pattern"); }
    public void setPattern(final String value) { setValue("Pattern", value); }
    public Format getFormat() { return (Format) getValue("Format"); }
    public void setFormat(final Format value) { setValue("Format", value); }
    /**
     * The locale is stored as text, for example "de_DE", and converted back through
     * PropertyTypes.LOCALE on each read. Null clears it.
     */
    public java.util.Locale getLocale() { return (java.util.Locale) com.alvator.report2.raw.property.PropertyTypes.LOCALE.toType(getValue("Locale")); }
    public void setLocale(final java.util.Locale value) { setValue("Locale", value == null ? null : value.toString()); }
    public CubeMeasure deepCopy() { return (CubeMeasure) deepCopyBean(); }

    /**
     * Builds a measure in one step. this() sets the tag first, then name, function and pattern are
     * stored, each by its own setter.
     */
    public CubeMeasure(final String name, final String function, final String pattern)
    {
        this();
        setName(name);
        setFunction(function);
        setPattern(pattern);
    }

    /**
     * Returns a new ArrayList, so adding or removing entries in the result does not change the
     * measure.
     */
    public java.util.List<CellRender> getCellRenderList() { return new java.util.ArrayList<CellRender>(m_Renders); }
    /**
     * Replaces all rules: clears the list, then adds each given rule and makes this measure its
     * parent, then fires one "CubeMeasure.CellRender" change. The argument must not be null. A
     * list returned by getCellRenderList can be passed back, because it is a separate list.
     */
    public void setCellRenderList(final java.util.List<CellRender> l)
    {
        m_Renders.clear();
        for (final CellRender r : l) { m_Renders.add(r); r.setParentBean(this); }
        fireChange("CubeMeasure.CellRender");
    }

    private final java.util.List<CellRender> m_Renders = declareList("cellrenders");

}
