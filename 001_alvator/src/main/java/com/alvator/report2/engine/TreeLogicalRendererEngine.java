package com.alvator.report2.engine;

/** Stand-in for the layout engine: tree layout, pages broken at the page height. */
public class TreeLogicalRendererEngine extends LogicalRendererEngine
{
}
