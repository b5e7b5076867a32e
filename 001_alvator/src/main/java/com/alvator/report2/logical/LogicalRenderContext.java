package com.alvator.report2.logical;

import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.Result;

/** What a physical generator is rendering for: the page listener and its result. */
public class LogicalRenderContext
{
    public LogicalRenderContext (PageListener listener, Result result)
    {
        m_Listener = listener;
        m_Result = result;
    }

    public PageListener getPageListener ()
        {return m_Listener;}

    public Result getResult ()
        {return m_Result;}

    private final PageListener m_Listener;
    private final Result m_Result;
}
