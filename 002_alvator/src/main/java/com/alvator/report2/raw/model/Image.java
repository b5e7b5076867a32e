package com.alvator.report2.raw.model;

/** The report model's image bean. */
public class Image extends RawElement implements IControlSourceHolder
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
    public Script getScript() { return (Script) getValue("Script"); }
    public void setScript(final Script value) { setValue("Script", value); }
    public String getSizeMode() { return getString("SizeMode"); }
    public void setSizeMode(final String value) { setValue("SizeMode", value); }
    public String getHorizontalAlign() { return getString("HorizontalAlign"); }
    public void setHorizontalAlign(final String value) { setValue("HorizontalAlign", value); }
    public String getVerticalAlign() { return getString("VerticalAlign"); }
    public void setVerticalAlign(final String value) { setValue("VerticalAlign", value); }
    public Image deepCopy() { return (Image) deepCopyBean(); }

    /** The picture loaded for the designer; not part of the design. */
    public java.awt.Image getImage() { return m_Image; }
    public void setImage(final java.awt.Image image) { m_Image = image; fireChange(getClass().getSimpleName() + ".Image"); }
    public boolean isLoadError() { return m_LoadError; }
    public void setLoadError(final boolean error) { m_LoadError = error; }
    private transient java.awt.Image m_Image;
    private transient boolean m_LoadError;

}
