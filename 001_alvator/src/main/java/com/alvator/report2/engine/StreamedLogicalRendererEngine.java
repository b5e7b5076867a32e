package com.alvator.report2.engine;

/** Stand-in for the layout engine: streamed layout, each section on one page as tall as its content. */
public class StreamedLogicalRendererEngine extends LogicalRendererEngine
{
    protected boolean isPaged ()
        {return false;}
}
