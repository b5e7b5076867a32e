/*
 * Collects PCL output in memory and, once that buffer is closed, writes all of it to the
 * byte-counting stream that StreamedResult built around the caller's stream.
 */
package com.alvator.report2.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import nucleus.MimeTypes;

public class PCLResult extends StreamedResult
{
    public PCLResult (OutputStream os)
        {super (os, MimeTypes.PCL ());}

    @Override
    public OutputStream getOutputStream ()
        {return m_ByteOut;}

    /**
     * Nothing reaches the caller's stream until close is called.
     */
    protected ByteArrayOutputStream m_ByteOut = new ByteArrayOutputStream ()
    {
        @Override
        public void close () throws IOException
        {
            super.close ();
            m_OutputStream.write (toByteArray ());
        }
    };
}
