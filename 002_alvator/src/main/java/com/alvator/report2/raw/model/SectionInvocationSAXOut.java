package com.alvator.report2.raw.model;

/** Writes the "sequence-step" bean of the report model. */
public class SectionInvocationSAXOut extends BeanSAXOut
{
    public SectionInvocationSAXOut()
    {
        super("sequence-step");
    }
}
