package com.alvator.report2.engine;

import com.alvator.report2.util.ByteCounterOutputStream;

import java.io.OutputStream;

import nucleus.MimeType;

/**
 * An object for transmitting documents from the rendering engine to the caller.
 */
public class StreamedResult extends AbstractResult
{
    protected ByteCounterOutputStream m_OutputStream;
    protected MimeType m_MimeType;
    protected Object m_Result;

    /**
     * Constructs a Result with an output stream and a MIME type.
     *
     * @param outputStream The output stream for this result.
     * @param mimeType	The mime type.
     */
    public StreamedResult (OutputStream outputStream, MimeType mimeType)
    {
        super ();
        if (outputStream == null)
            {throw new IllegalArgumentException ("Null output stream");}
        // Every byte written here is counted, including bytes a buffering subclass copies in on
        // close.
        m_OutputStream = new ByteCounterOutputStream (outputStream);
        m_MimeType = mimeType;
        m_Features.put (RESULT_TYPE, RESULT_STREAM);
    }

    public MimeType getMimeType ()
        {return m_MimeType;}

    /**
     * The object is only kept for getResult; nothing is written to the stream.
     */
    public void setResult (Object object)
        {m_Result = object;}

    public Object getResult ()
        {return m_Result;}

    /**
     * Buffering subclasses return their own stream instead, so their bytes reach this counter, and
     * getByteCount, only on close.
     */
    public OutputStream getOutputStream ()
        {return m_OutputStream;}

    /**
     * Returns the number of bytes that have been written to the output stream.
     *
     * @return The byte count.
     */
    public long getByteCount ()
        {return m_OutputStream.getByteCount ();}

    public String toString ()
        {return "StreamedResult[mimeType=" + m_MimeType.value () + " outputStream=" + m_OutputStream + "]";}
}
