/*
 * Writes each IGlint call as a command byte followed by its operands into an in-memory buffer, in
 * the layout GlintInput.dispatch reads. toByteArray returns what has been written so far. op, ints
 * and string do the writing and turn IOException into GlintException, so callers see only
 * unchecked errors.
 */
package com.alvator.glint;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Records Glint drawing commands as bytes, which GlintInput plays back to another IGlint.
 */
public class GlintOutput implements IGlint
{
	/** @param marker true to start the bytes with GraphicsCodes.MARKER */
	public GlintOutput(boolean marker)
	{
		if (marker)
		{
			// The marker goes straight into m_Bytes. m_Out writes through to the same stream
			// without buffering, so the marker stays ahead of every command.
			m_Bytes.write(GraphicsCodes.MARKER.bytes(), 0, GraphicsCodes.MARKER.length());
		}
	}

	public byte[] toByteArray()
	{
		// No flush is needed, since DataOutputStream passes each write straight to m_Bytes.
		return m_Bytes.toByteArray();
	}

	public void setSize(int width, int height)
	{
		// Width and height are kept for the getters as well as recorded.
		m_Width = width;
		m_Height = height;
		op(GraphicsCodes.SIZE);
		ints(width, height);
	}

	public int getWidth()
	{
		return m_Width;
	}

	public int getHeight()
	{
		return m_Height;
	}

	public void defineImage(int id, byte[] data)
	{
		op(GraphicsCodes.IMAGE_RESOURCE);
		try
		{
			m_Out.writeInt(id);
			m_Out.writeInt(data.length);
			m_Out.write(data);
		}
		catch (IOException ex)
		{
			throw new GlintException("Can't write image", ex);
		}
	}

	public void setColor(int argb)
	{
		op(GraphicsCodes.COLOR);
		ints(argb);
	}

	public void setFont(String family, int style, int size)
	{
		op(GraphicsCodes.FONT);
		string(family);
		ints(style, size);
	}

	public void setStroke(int width)
	{
		op(GraphicsCodes.STROKE);
		ints(width);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		op(GraphicsCodes.LINE);
		ints(x1, y1, x2, y2);
	}

	public void drawRect(int x, int y, int width, int height)
	{
		op(GraphicsCodes.RECT);
		ints(x, y, width, height);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		op(GraphicsCodes.FILL_RECT);
		ints(x, y, width, height);
	}

	public void drawOval(int x, int y, int width, int height)
	{
		op(GraphicsCodes.OVAL);
		ints(x, y, width, height);
	}

	public void fillOval(int x, int y, int width, int height)
	{
		op(GraphicsCodes.FILL_OVAL);
		ints(x, y, width, height);
	}

	public void drawShape(Shape shape, boolean fill)
	{
		op(fill ? GraphicsCodes.FILL_SHAPE : GraphicsCodes.SHAPE);
		try
		{
			PathIterator pi = shape.getPathIterator(null);
			// The layout is the winding rule byte, then a type byte and coordCount floats for each
			// segment, then -1. Segment types are non-negative, so -1 can't be mistaken for one.
			m_Out.writeByte(pi.getWindingRule());
			float[] c = new float[6];
			while (!pi.isDone())
			{
				int type = pi.currentSegment(c);
				m_Out.writeByte(type);
				for (int i = 0; i < GlintInput.coordCount(type); i++)
				{
					m_Out.writeFloat(c[i]);
				}
				pi.next();
			}
			m_Out.writeByte(-1);
		}
		catch (IOException ex)
		{
			throw new GlintException("Can't write shape", ex);
		}
	}

	public void drawString(String text, int x, int y)
	{
		op(GraphicsCodes.STRING);
		string(text);
		ints(x, y);
	}

	public void drawImage(int id, int x, int y, int width, int height)
	{
		op(GraphicsCodes.IMAGE);
		ints(id, x, y, width, height);
	}

	public void link(String url, int x, int y, int width, int height)
	{
		op(GraphicsCodes.LINK);
		string(url);
		ints(x, y, width, height);
	}

	public void close()
	{
		// After END, GlintInput stops reading, so commands written after close are never played;
		// without close, the reader stops at the end of the bytes.
		op(GraphicsCodes.END);
	}

	private void op(int code)
	{
		try
		{
			m_Out.writeByte(code);
		}
		catch (IOException ex)
		{
			throw new GlintException("Can't write command", ex);
		}
	}

	private void ints(int... values)
	{
		try
		{
			for (int v : values)
			{
				m_Out.writeInt(v);
			}
		}
		catch (IOException ex)
		{
			throw new GlintException("Can't write command", ex);
		}
	}

	private void string(String s)
	{
		try
		{
			// A null string is written as an empty string. writeUTF throws UTFDataFormatException
			// for text over 65535 encoded bytes, which surfaces as GlintException.
			m_Out.writeUTF(s == null ? "" : s);
		}
		catch (IOException ex)
		{
			throw new GlintException("Can't write text", ex);
		}
	}

	private final ByteArrayOutputStream m_Bytes = new ByteArrayOutputStream();
	private final DataOutputStream m_Out = new DataOutputStream(m_Bytes);
	private int m_Width;
	private int m_Height;
}
