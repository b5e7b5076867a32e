package com.alvator.report2;

/** The desktop's render factory service. */
public class RenderFactory implements IRenderFactory
{
}
