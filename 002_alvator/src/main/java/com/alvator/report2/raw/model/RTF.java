package com.alvator.report2.raw.model;

/** The report model's rtf bean. */
public class RTF extends RawElement implements IControlSourceHolder
{
    public RTF()
    {
        super("rtf");
    }

    protected RTF(final String tag)
    {
        super(tag);
    }

    public ControlSource getControlSource() { return (ControlSource) getValue("ControlSource"); }
    public void setControlSource(final ControlSource value) { setValue("ControlSource", value); }
    public RTF deepCopy() { return (RTF) deepCopyBean(); }

    /** The last render for the designer (an RTF group or the error met); not part of the design. */
    public Object getCachedRender() { return m_CachedRender; }
    public void setCachedRender(final Object render) { m_CachedRender = render; }
    private transient Object m_CachedRender;

}
