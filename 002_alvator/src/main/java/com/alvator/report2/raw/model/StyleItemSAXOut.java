package com.alvator.report2.raw.model;

/** Writes the "style-item" bean of the report model. */
public class StyleItemSAXOut extends BeanSAXOut
{
    public StyleItemSAXOut()
    {
        super("style-item");
    }
}
