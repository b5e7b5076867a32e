package com.alvator.report2.logical;

import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.repository.RMLFileObject;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The reports being rendered on the current thread, innermost last (a sub-report is pushed on its
 * report). Files named by a report are found relative to the innermost one.
 */
public final class RenderStack
{
    /** The render stack of the current thread; empty when nothing is being rendered. */
    public static RenderStack current ()
        {return CURRENT.get ();}

    public void push (RawReport report)
        {m_Reports.push (report);}

    public void pop ()
        {m_Reports.pop ();}

    /** The innermost report, or null. */
    public RawReport getReport ()
        {return m_Reports.peek ();}

    /** The repository file at the path, relative to the innermost report; null if there is none. */
    public RMLFileObject getFile (String path)
    {
        RawReport r = m_Reports.peek ();
        return r == null ? null : r.getFile (path);
    }

    public ScriptEngine getScriptEngine ()
        {return SCRIPT;}

    /** Evaluates expressions written "=expression" in report properties. */
    public static final class ScriptEngine
    {
        public Object evaluate (String expression)
        {
            String js = expression.startsWith ("=") ? expression.substring (1) : expression;
            try
                {return JavaScriptEngine.getInstance ().evaluate ("RenderStack", js);}
            catch (ScriptException ex)
                {throw new IllegalStateException ("Error in " + expression + ": " + ex.getMessage (), ex);}
        }
    }

    private static final ScriptEngine SCRIPT = new ScriptEngine ();
    private static final ThreadLocal<RenderStack> CURRENT = ThreadLocal.withInitial (RenderStack::new);
    private final Deque<RawReport> m_Reports = new ArrayDeque<RawReport> ();
}
