package com.alvator.report2.engine;

/** Stand-in for the layout engine: paged layout, pages broken at the page height. */
public class PagedLogicalRendererEngine extends LogicalRendererEngine
{
}
