/*
 * A page-header band: it adds nothing to Chunk except its fixed tag and a typed deepCopy.
 */
package com.alvator.report2.raw.model;

/** The report model's page-header bean. */
public class PageHeader extends Chunk
{
    public PageHeader()
    {
        super("page-header");
    }

    protected PageHeader(final String tag)
    {
        super(tag);
    }

    public PageHeader deepCopy() { return (PageHeader) deepCopyBean(); }

}
