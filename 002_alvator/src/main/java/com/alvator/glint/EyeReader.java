/*
 * Parses the whole Eye stream into the Eye fields through the inherited setters and adders, so the
 * result behaves like an Eye built in memory.
 */
package com.alvator.glint;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** Reads an Eye saved by Eye.write, gzipped or already unzipped. The stream is not closed. */
public class EyeReader extends Eye
{
	public EyeReader(InputStream is) throws IOException
	{
		super(null, 0, 0);
		byte[] bytes = is.readAllBytes();
		InputStream in = new ByteArrayInputStream(bytes);
		// The bytes 0x1f 0x8b are the gzip magic number; any other input is read as an unzipped
		// Eye.
		if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b)
		{
			in = new GZIPInputStream(in);
		}
		DataInputStream din = new DataInputStream(in);
		byte[] marker = new byte[EyeConstants.MARKER.length()];
		din.readFully(marker);
		if (!java.util.Arrays.equals(marker, EyeConstants.MARKER.bytes()))
		{
			throw new IOException("Not a Glint Eye");
		}
		// The name is kept here because the inherited name has no setter; getName returns this
		// field.
		m_ReadName = din.readUTF();
		// Java evaluates arguments left to right, so the first int is the width, matching the
		// order Eye.write uses; the same holds for the three PageSetup fields.
		setSize(din.readInt(), din.readInt());
		if (din.readBoolean())
		{
			setTick(readTick(din));
		}
		int resources = din.readInt();
		for (int i = 0; i < resources; i++)
		{
			addResource(readBytes(din));
		}
		int pages = din.readInt();
		for (int i = 0; i < pages; i++)
		{
			PageSetup ps = new PageSetup(din.readInt(), din.readInt(), din.readInt());
			addPage(readBytes(din), ps);
		}
	}

	public String getName()
	{
		return m_ReadName;
	}

	private static byte[] readBytes(DataInputStream in) throws IOException
	{
		int length = in.readInt();
		if (length < 0)
		{
			throw new IOException("Bad Glint Eye length " + length);
		}
		// readNBytes returns fewer bytes when the stream ends early, and that case is turned into
		// EOFException.
		byte[] b = in.readNBytes(length);
		if (b.length < length)
		{
			throw new EOFException();
		}
		return b;
	}

	private static TOC readTick(DataInputStream in) throws IOException
	{
		TOC toc = new TOC(in.readUTF(), in.readInt());
		int children = in.readInt();
		for (int i = 0; i < children; i++)
		{
			toc.add(readTick(in));
		}
		return toc;
	}

	private String m_ReadName;
}
