/*
 * Reads a stylesheet element into a bean; getObject narrows the base result to Stylesheet by cast.
 */
package com.alvator.report2.raw.model;

/** Reads a stylesheet file. */
public class StylesheetSAX extends BeanSAX
{
    public StylesheetSAX()
    {
        super("stylesheet");
    }

    public Stylesheet getObject()
    {
        return (Stylesheet) super.getObject();
    }
}
