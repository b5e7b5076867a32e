package com.alvator.report2.raw.model;

/** Writes the "holder" bean of the report model. */
public class HolderSAXOut extends BeanSAXOut
{
    public HolderSAXOut()
    {
        super("holder");
    }
}
