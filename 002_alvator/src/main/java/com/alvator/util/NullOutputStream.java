/*
 * An OutputStream that discards every byte. All three write overloads are empty, so bulk writes
 * skip the base class's byte-by-byte loop.
 */
package com.alvator.util;

import java.io.IOException;
import java.io.OutputStream;

public class NullOutputStream
extends OutputStream
{
	public void write(int b)
	throws IOException
	{
	}

	public void write(byte[] b)
	throws IOException
	{
	}

	public void write(byte[] b, int off, int len)
	throws IOException
	{
	}
}
