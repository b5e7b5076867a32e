package com.alvator.report2.engine;

import com.alvator.report2.RenderException;

/** Renders a report source to a result in one output format. */
public interface Pipeline
{
    void process (Source source, Result result) throws RenderException;
}
