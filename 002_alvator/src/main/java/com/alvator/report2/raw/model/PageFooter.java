/*
 * A page-footer band: it adds nothing to Chunk except its fixed tag and a typed deepCopy.
 */
package com.alvator.report2.raw.model;

/** The report model's page-footer bean. */
public class PageFooter extends Chunk
{
    public PageFooter()
    {
        super("page-footer");
    }

    protected PageFooter(final String tag)
    {
        super(tag);
    }

    public PageFooter deepCopy() { return (PageFooter) deepCopyBean(); }

}
