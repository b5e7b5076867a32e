/*
 * Describes a checkbox element as named properties: the control source that supplies its value,
 * the images shown when it is on and off, and its alignments. Because it implements
 * IControlSourceHolder, code can reach the control source through that interface.
 */
package com.alvator.report2.raw.model;

/** The report model's checkbox bean. */
public class CheckBox extends ImageElement implements IControlSourceHolder
{
    public CheckBox()
    {
        super("checkbox");
    }

    protected CheckBox(final String tag)
    {
        super(tag);
    }

    /**
     * The value is cast on read, so only a ControlSource may be stored under "ControlSource".
     */
    public ControlSource getControlSource() { return (ControlSource) getValue("ControlSource"); }
    public void setControlSource(final ControlSource value) { setValue("ControlSource", value); }
    /**
     * The on and off images are ControlSource beans rather than plain text, so each image can have
     * its own source type.
     */
    public ControlSource getOnImage() { return (ControlSource) getValue("OnImage"); }
    public void setOnImage(final ControlSource value) { setValue("OnImage", value); }
    public ControlSource getOffImage() { return (ControlSource) getValue("OffImage"); }
    public void setOffImage(final ControlSource value) { setValue("OffImage", value); }
    public String getHorizontalAlign() { return getString("HorizontalAlign"); }
    public void setHorizontalAlign(final String value) { setValue("HorizontalAlign", value); }
    public String getVerticalAlign() { return getString("VerticalAlign"); }
    public void setVerticalAlign(final String value) { setValue("VerticalAlign", value); }
    public CheckBox deepCopy() { return (CheckBox) deepCopyBean(); }

}
