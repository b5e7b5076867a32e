package com.alvator.report2.raw.model;

/** An element whose content comes from a control source. */
public interface IControlSourceHolder
{
    ControlSource getControlSource();
    void setControlSource(ControlSource cs);
    RawReport getResourceProvider();
}
