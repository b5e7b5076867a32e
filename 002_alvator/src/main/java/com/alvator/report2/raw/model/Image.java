/*
 * An image element whose content comes from a control source or a script, with size mode and
 * alignment kept as string properties. The loaded picture and the load-error flag come from
 * ImageElement and are not among these stored values.
 */
package com.alvator.report2.raw.model;

/** The report model's image bean. */
public class Image extends ImageElement implements IControlSourceHolder
{
    public Image()
    {
        super("image");
    }

    protected Image(final String tag)
    {
        super(tag);
    }

    public ControlSource getControlSource() { return (ControlSource) getValue("ControlSource"); }
    public void setControlSource(final ControlSource value) { setValue("ControlSource", value); }
    /**
     * The script is stored as a Script bean and cast back on read.
     */
    public Script getScript() { return (Script) getValue("Script"); }
    public void setScript(final Script value) { setValue("Script", value); }
    public String getSizeMode() { return getString("SizeMode"); }
    public void setSizeMode(final String value) { setValue("SizeMode", value); }
    public String getHorizontalAlign() { return getString("HorizontalAlign"); }
    public void setHorizontalAlign(final String value) { setValue("HorizontalAlign", value); }
    public String getVerticalAlign() { return getString("VerticalAlign"); }
    public void setVerticalAlign(final String value) { setValue("VerticalAlign", value); }
    public Image deepCopy() { return (Image) deepCopyBean(); }

}
