package com.alvator.report2.raw.model;

/** Writes the "group" bean of the report model. */
public class GroupSAXOut extends BeanSAXOut
{
    public GroupSAXOut()
    {
        super("group");
    }
}
