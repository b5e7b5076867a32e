/*
 * A chunk made with the "detail" tag; it adds no properties of its own.
 */
package com.alvator.report2.raw.model;

/** The report model's detail bean. */
public class Detail extends Chunk
{
    public Detail()
    {
        super("detail");
    }

    protected Detail(final String tag)
    {
        super(tag);
    }

    public Detail deepCopy() { return (Detail) deepCopyBean(); }

}
