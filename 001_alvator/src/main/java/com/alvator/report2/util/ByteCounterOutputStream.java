/*
 * Wraps a stream and keeps a running total of the bytes written through it, readable with
 * getByteCount.
 */
package com.alvator.report2.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Passes bytes on to another stream and counts them. */
public class ByteCounterOutputStream extends FilterOutputStream
{
    public ByteCounterOutputStream (OutputStream out)
        {super (out);}

    public void write (int b) throws IOException
    {
        out.write (b);
        m_Count++;
    }

    /**
     * Overridden so a block is forwarded whole and counted once by len, instead of byte by byte
     * through write(int).
     */
    public void write (byte[] b, int off, int len) throws IOException
    {
        out.write (b, off, len);
        m_Count += len;
    }

    public long getByteCount ()
        {return m_Count;}

    public String toString ()
        {return "ByteCounterOutputStream[" + m_Count + " bytes]";}

    private long m_Count;
}
