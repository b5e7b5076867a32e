package com.alvator.report2.logical.model;

/** A line from the top left to the bottom right corner of its box, in the border colour. */
public class Line extends LogicalElement
{
    public String getKind ()
        {return "line";}
}
