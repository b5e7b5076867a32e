package com.alvator.glint;

import java.nio.charset.StandardCharsets;

/** The leading bytes that identify a kind of Glint content. */
public final class Marker
{
	public Marker(String text)
	{
		m_Bytes = text.getBytes(StandardCharsets.US_ASCII);
	}

	public byte[] bytes()
	{
		return m_Bytes.clone();
	}

	public int length()
	{
		return m_Bytes.length;
	}

	private final byte[] m_Bytes;
}
