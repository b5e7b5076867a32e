package com.alvator.report2.raw.model;

/** Writes the "style" bean of the report model. */
public class StyleSAXOut extends BeanSAXOut
{
    public StyleSAXOut()
    {
        super("style");
    }
}
