package com.alvator.report2.engine;

import java.io.OutputStream;

import nucleus.MimeType;
import nucleus.MimeTypes;

/**
 * An object for transmitting XML documents from the rendering engine to the caller.
 */
public class XMLResult extends AbstractResult
{
    /**
     * Unlike StreamedResult, the stream is not wrapped, so this class keeps no byte count.
     */
    protected OutputStream m_OutputStream;
    protected MimeType m_MimeType;

    /**
     * Constructs a Result with an output stream and a default XML MIME type ({@link MimeTypes#XML()}).
     *
     * @param outputStream The output stream for this result.
     */
    public XMLResult (OutputStream outputStream)
    {
        // Defaults the MIME type to plain XML.
        this (outputStream, MimeTypes.XML ());
    }

    /**
     * Constructs a Result with an output stream and MIME type.
     *
     * @param outputStream The output stream for this result.
     * @param mimeType The MIME type.
     */
    public XMLResult (OutputStream outputStream, MimeType mimeType)
    {
        if (outputStream == null)
            {throw new IllegalArgumentException ("Null output stream");}
        m_OutputStream = outputStream;
        m_Features.put (RESULT_TYPE, RESULT_STREAM);
        m_MimeType = mimeType;
    }

    public MimeType getMimeType ()
        {return m_MimeType;}

    public OutputStream getOutputStream ()
        {return m_OutputStream;}

    /**
     * Content must go through the stream. Setting an object always throws, including through
     * ResultWrapper.setResult.
     */
    public void setResult (Object ignored)
        {throw new UnsupportedOperationException ();}
}
