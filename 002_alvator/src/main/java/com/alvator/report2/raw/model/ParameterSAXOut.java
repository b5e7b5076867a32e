package com.alvator.report2.raw.model;

/** Writes the "param" bean of the report model. */
public class ParameterSAXOut extends BeanSAXOut
{
    public ParameterSAXOut()
    {
        super("param");
    }
}
