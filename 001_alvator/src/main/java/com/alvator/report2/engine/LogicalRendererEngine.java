package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.LayoutEngine;

/**
 * Stand-in for the layout engine: lays a report out into pages through the plain LayoutEngine
 * and hands them to a page listener. The subclasses differ only in how pages are broken.
 */
public abstract class LogicalRendererEngine
{
    public void render (PageSource source, PageListener listener) throws RenderException
        {new LayoutEngine (source, listener, isPaged ()).run ();}

    /** False to put each section on one page as tall as its content. */
    protected boolean isPaged ()
        {return true;}
}
