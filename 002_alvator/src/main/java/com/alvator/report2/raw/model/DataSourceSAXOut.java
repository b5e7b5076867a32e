package com.alvator.report2.raw.model;

/** Writes the "datasource" bean of the report model. */
public class DataSourceSAXOut extends BeanSAXOut
{
    public DataSourceSAXOut()
    {
        super("datasource");
    }
}
