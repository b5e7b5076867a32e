/*
 * A band bean under the tag "section-header"; a Section holds at most one and places it before its
 * detail band.
 */
package com.alvator.report2.raw.model;

/** The report model's section-header bean. */
public class SectionHeader extends Chunk
{
    public SectionHeader()
    {
        super("section-header");
    }

    protected SectionHeader(final String tag)
    {
        super(tag);
    }

    public SectionHeader deepCopy() { return (SectionHeader) deepCopyBean(); }

}
