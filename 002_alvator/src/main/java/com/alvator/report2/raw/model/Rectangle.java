/*
 * A model element saved under the tag "rect"; subclasses pass their own tag, and deepCopy returns
 * a typed copy.
 */
package com.alvator.report2.raw.model;

/** The report model's rect bean. */
public class Rectangle extends RawElement
{
    public Rectangle()
    {
        super("rect");
    }

    protected Rectangle(final String tag)
    {
        super(tag);
    }

    public Rectangle deepCopy() { return (Rectangle) deepCopyBean(); }

}
