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

    /** @return the callback type (the registered callback that renders it, e.g. "HTML"); its control source has its own type. */
    public String getType() { return getString("Type"); }
    public void setType(final String value) { setValue("Type", value); }

}
