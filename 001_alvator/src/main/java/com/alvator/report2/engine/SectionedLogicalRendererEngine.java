package com.alvator.report2.engine;

/** Stand-in for the layout engine: sectioned layout, pages broken at the page height. */
public class SectionedLogicalRendererEngine extends LogicalRendererEngine
{
}
