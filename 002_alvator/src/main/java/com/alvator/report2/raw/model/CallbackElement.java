package com.alvator.report2.raw.model;

/** The report model's callback bean. */
public class CallbackElement extends RawElement implements IControlSourceHolder
{
    public CallbackElement()
    {
        super("callback");
    }

    protected CallbackElement(final String tag)
    {
        super(tag);
    }

    public ControlSource getControlSource() { return (ControlSource) getValue("ControlSource"); }
    public void setControlSource(final ControlSource value) { setValue("ControlSource", value); }
    public CallbackElement deepCopy() { return (CallbackElement) deepCopyBean(); }

    /** @return the callback type, i.e. the type of its control source. */
    public String getType() { final ControlSource cs = getControlSource(); return cs == null ? null : cs.getType(); }
    public void setType(final String type)
    {
        ControlSource cs = getControlSource();
        if (cs == null) { cs = new ControlSource(); setControlSource(cs); }
        cs.setType(type);
    }

}
