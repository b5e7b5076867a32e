package com.alvator.report2.raw.model;

/** An element that can put an entry, taken from its control source, into the table of contents. */
public interface TOCElementHolder extends IControlSourceHolder
{
    boolean isTableOfContents();
    void setTableOfContents(boolean toc);
}
