package com.alvator.report2;

/** The service through which the report module is found (registered by the application). */
public interface IRenderFactory
{
}
