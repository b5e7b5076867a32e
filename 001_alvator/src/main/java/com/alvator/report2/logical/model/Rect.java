package com.alvator.report2.logical.model;

/** A box drawn with the element's background and border. */
public class Rect extends LogicalElement
{
    public String getKind ()
        {return "rect";}
}
