/*
 * A band bean under the tag "section-footer"; a Section holds at most one and places it after its
 * detail band.
 */
package com.alvator.report2.raw.model;

/** The report model's section-footer bean. */
public class SectionFooter extends Chunk
{
    public SectionFooter()
    {
        super("section-footer");
    }

    protected SectionFooter(final String tag)
    {
        super(tag);
    }

    public SectionFooter deepCopy() { return (SectionFooter) deepCopyBean(); }

}
