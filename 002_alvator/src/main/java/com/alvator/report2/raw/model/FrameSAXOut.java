package com.alvator.report2.raw.model;

/** Writes the "frame" bean of the report model. */
public class FrameSAXOut extends BeanSAXOut
{
    public FrameSAXOut()
    {
        super("frame");
    }
}
