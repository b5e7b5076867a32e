/*
 * A result for direct printing: its MIME type is always the print type, and setResult ignores its
 * argument.
 */
package com.alvator.report2.engine;

import java.io.OutputStream;

import nucleus.MimeType;
import nucleus.MimeTypes;

public class PrintResult extends AbstractResult
{
    protected OutputStream m_OutputStream;

    /**
     * Without a stream, the result is marked RESULT_NONE and getOutputStream returns null.
     */
    public PrintResult ()
    {
        setFeature (RESULT_TYPE, RESULT_NONE);
    }

    /**
     * A null stream is rejected, so a stream result always has one.
     */
    public PrintResult (OutputStream outputStream)
    {
        if (outputStream == null)
            {throw new IllegalArgumentException ("Null output stream");}
        m_OutputStream = outputStream;
        m_Features.put (RESULT_TYPE, RESULT_STREAM);
    }

    public MimeType getMimeType ()
        {return MimeTypes.PRINT ();}

    public void setResult (Object object)
        {}

    public OutputStream getOutputStream ()
        {return m_OutputStream;}
}
