package com.alvator.report2.raw.model;

/** Writes the "page-setup" bean of the report model. */
public class PageSetupSAXOut extends BeanSAXOut
{
    public PageSetupSAXOut()
    {
        super("page-setup");
    }
}
