/*
 * A line element of the report model: end points, colour, style and width, plus an arrow style,
 * colour and width for each end, all stored as named bean values. The end points are integers that
 * are read against getDivisor.
 */
package com.alvator.report2.raw.model;

/** The report model's line bean. */
public class Line extends RawElement
{
    public Line()
    {
        super("line");
    }

    protected Line(final String tag)
    {
        super(tag);
    }

    /**
     * End points are stored as integers, and dividing one by getDivisor gives its fraction. For
     * example, X1 = 250 means 250 / 1000 = 0.25 of the box.
     */
    public int getX1() { return getInt("X1"); }
    public void setX1(final int value) { setValue("X1", Integer.valueOf(value)); }
    public int getY1() { return getInt("Y1"); }
    public void setY1(final int value) { setValue("Y1", Integer.valueOf(value)); }
    public int getX2() { return getInt("X2"); }
    public void setX2(final int value) { setValue("X2", Integer.valueOf(value)); }
    public int getY2() { return getInt("Y2"); }
    public void setY2(final int value) { setValue("Y2", Integer.valueOf(value)); }
    public String getLineColor() { return getString("LineColor"); }
    public void setLineColor(final String value) { setValue("LineColor", value); }
    public String getLineStyle() { return getString("LineStyle"); }
    public void setLineStyle(final String value) { setValue("LineStyle", value); }
    public int getLineWidth() { return getInt("LineWidth"); }
    public void setLineWidth(final int value) { setValue("LineWidth", Integer.valueOf(value)); }
    public String getArrowStyle1() { return getString("ArrowStyle1"); }
    public void setArrowStyle1(final String value) { setValue("ArrowStyle1", value); }
    public String getArrowStyle2() { return getString("ArrowStyle2"); }
    public void setArrowStyle2(final String value) { setValue("ArrowStyle2", value); }
    public String getArrowColor1() { return getString("ArrowColor1"); }
    public void setArrowColor1(final String value) { setValue("ArrowColor1", value); }
    public String getArrowColor2() { return getString("ArrowColor2"); }
    public void setArrowColor2(final String value) { setValue("ArrowColor2", value); }
    public int getArrowWidth1() { return getInt("ArrowWidth1"); }
    public void setArrowWidth1(final int value) { setValue("ArrowWidth1", Integer.valueOf(value)); }
    public int getArrowWidth2() { return getInt("ArrowWidth2"); }
    public void setArrowWidth2(final int value) { setValue("ArrowWidth2", Integer.valueOf(value)); }
    /**
     * Returns the result of deepCopyBean cast back to Line.
     */
    public Line deepCopy() { return (Line) deepCopyBean(); }

    /** @return the divisor of the end points X1, Y1, X2 and Y2, which are fractions of the box. */
    public int getDivisor() { return 1000; }

}
