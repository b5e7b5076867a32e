package com.alvator.report2.raw.model;

/** Writes the "section" bean of the report model. */
public class SectionSAXOut extends BeanSAXOut
{
    public SectionSAXOut()
    {
        super("section");
    }
}
