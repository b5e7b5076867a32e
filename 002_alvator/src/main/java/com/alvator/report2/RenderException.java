package com.alvator.report2;

/** A report could not be rendered. */
public class RenderException extends Exception
{
    public RenderException(final String message)
    {
        super(message);
    }

    public RenderException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
