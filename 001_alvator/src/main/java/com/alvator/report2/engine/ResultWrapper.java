/*
 * Passes every Result call through to the wrapped result. The output stream it hands out is
 * wrapped in a ByteCounterOutputStream, so the number of bytes written can be read back
 * afterwards.
 */
package com.alvator.report2.engine;

import com.alvator.report2.util.ByteCounterOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import nucleus.MimeType;

public class ResultWrapper implements Result
{

    public final Result result;

    private ByteCounterOutputStream m_OutputStream;

    public ResultWrapper (Result result)
    {
        this.result = result;
    }

    @Override
    public String getFeature (String name)
    {
        return result.getFeature (name);
    }

    @Override
    public MimeType getMimeType ()
    {
        return result.getMimeType ();
    }

    @Override
    public OutputStream getOutputStream () throws IOException
    {
        // A stream that already counts bytes, such as the one StreamedResult returns, is used as
        // it is. Each call replaces the stream whose count is reported.
        OutputStream os = result.getOutputStream ();
        if (os instanceof ByteCounterOutputStream)
            {m_OutputStream = (ByteCounterOutputStream) os;}
        else
            {m_OutputStream = new ByteCounterOutputStream (os);}
        return m_OutputStream;
    }

    @Override
    public void progress (int pct, String message)
    {
        result.progress (pct, message);
    }

    @Override
    public void setFeature (String name, String value)
    {
        result.setFeature (name, value);
    }

    @Override
    public void setResult (Object object)
    {
        result.setResult (object);
    }

    /**
     * False until getOutputStream has been called; getByteCount needs this to be true.
     */
    public boolean hasByteCount ()
    {
        return m_OutputStream != null;
    }

    public long getByteCount ()
    {
        return m_OutputStream.getByteCount ();
    }

}
