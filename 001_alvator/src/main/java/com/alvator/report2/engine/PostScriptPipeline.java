package com.alvator.report2.engine;

import java.io.IOException;
import java.io.OutputStream;

/** Renders a report to PostScript through the JDK's stream print service. */
public class PostScriptPipeline extends AbstractPipeline
{
    public PostScriptPipeline ()
        {initFeature ("DefaultFileExtension", ".ps");}

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    /** The PostScript is collected in a PostScriptResult and passed on when it is complete. */
    public PageListener getPageListener (final Result result)
    {
        if (result instanceof PostScriptResult)
            {return new PostScriptPageListener (result);}
        return new PostScriptPageListener (new PostScriptResult (new OutputStream ()
        {
            public void write (int b) throws IOException
                {out ().write (b);}

            public void write (byte[] b, int off, int len) throws IOException
                {out ().write (b, off, len);}

            public void close () throws IOException
                {out ().flush ();}

            private OutputStream out () throws IOException
            {
                if (m_Out == null)
                    {m_Out = result.getOutputStream ();}
                return m_Out;
            }

            private OutputStream m_Out;
        }));
    }

    protected boolean needsRequestContext ()
        {return true;}

    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
