package com.alvator.report2.engine;

/** No pipeline can be made for a request. */
public class PipelineException extends RuntimeException
{
    public PipelineException (String message)
        {super (message);}

    private static final long serialVersionUID = 1L;
}
