/*
 * Wraps an output stream, passes writes and flush straight through, and runs a callback once the
 * wrapped stream has closed. Only the first successful close closes the stream and notifies the
 * callback; later calls do nothing.
 */
package com.alvator.util;

import java.io.IOException;
import java.io.OutputStream;

public class OnCloseOutputStream
extends OutputStream
{
	public OnCloseOutputStream(OutputStream output, OnClose callback)
	{
		assert (output != null);
		m_OutputStream = output;
		assert (callback != null);
		m_OnClose = callback;
	}

	public void flush()
	throws IOException
	{
		m_OutputStream.flush();
	}

	public void write(byte[] b)
	throws IOException
	{
		m_OutputStream.write(b);
	}

	public void write(byte[] b, int off, int len)
	throws IOException
	{
		m_OutputStream.write(b, off, len);
	}

	public void write(int b)
	throws IOException
	{
		m_OutputStream.write(b);
	}

	/**
	 * The method is synchronized, so concurrent closes run one at a time. If the inner close or
	 * the callback throws, m_Closed stays false, and a later close runs both again.
	 */
	public synchronized void close()
	throws IOException
	{
		if (!m_Closed) {
			m_OutputStream.close();
			m_OnClose.runOnClose();
			m_Closed = true;
		}
	}

	protected OutputStream m_OutputStream;
	private OnClose m_OnClose;
	private volatile boolean m_Closed;

	public interface OnClose
	{
		public void runOnClose()
		throws IOException;
	}
}
