/*
 * Decodes a byte stream of drawing commands into calls on an IGlint. read checks the optional
 * marker and takes one command byte at a time. dispatch reads that command's operands in the order
 * GlintOutput writes them and makes the matching call. coordCount is shared with GlintOutput so
 * both sides agree how many floats follow each path segment.
 */
package com.alvator.glint;

import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Plays recorded Glint drawing commands (see GlintOutput) to an IGlint. */
public final class GlintInput
{
	/**
	 * Reads commands up to the end command or the end of the stream.
	 * @param marker true if the stream starts with GraphicsCodes.MARKER
	 * @throws GlintException if the stream is not Glint content or is damaged
	 */
	public static void read(InputStream is, boolean marker, IGlint out)
	{
		DataInputStream in = new DataInputStream(is);
		try
		{
			if (marker)
			{
				byte[] m = new byte[GraphicsCodes.MARKER.length()];
				in.readFully(m);
				if (!java.util.Arrays.equals(m, GraphicsCodes.MARKER.bytes()))
				{
					throw new GlintException("Not Glint content");
				}
			}
			while (true)
			{
				// The end of the stream between commands is a normal end; EOFException is raised
				// only when the stream stops inside a command's operands.
				int code = in.read();
				if (code < 0 || code == GraphicsCodes.END)
				{
					return;
				}
				dispatch(code, in, out);
			}
		}
		catch (EOFException ex)
		{
			// A GlintException thrown inside dispatch is not an IOException, so it passes these
			// handlers unchanged.
			throw new GlintException("Glint content ends early", ex);
		}
		catch (IOException ex)
		{
			throw new GlintException("Can't read Glint content", ex);
		}
	}

	/** The number of coordinates a path segment of the type holds. */
	public static int coordCount(int segmentType)
	{
		switch (segmentType)
		{
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_LINETO:
				return 2;
			case PathIterator.SEG_QUADTO:
				return 4;
			case PathIterator.SEG_CUBICTO:
				return 6;
			default:
				// SEG_CLOSE and any other type carry no coordinates.
				return 0;
		}
	}

	private static void dispatch(int code, DataInputStream in, IGlint out) throws IOException
	{
		switch (code)
		{
			case GraphicsCodes.SIZE:
				// Arguments are evaluated left to right, so operands are read in parameter order:
				// width then height here, and x1, y1, x2, y2 for LINE.
				out.setSize(in.readInt(), in.readInt());
				break;
			case GraphicsCodes.IMAGE_RESOURCE:
			{
				int id = in.readInt();
				int length = in.readInt();
				// A negative length is rejected before readNBytes, and a short read means the
				// stream ended inside the image.
				if (length < 0)
				{
					throw new GlintException("Bad Glint image length " + length);
				}
				byte[] data = in.readNBytes(length);
				if (data.length < length)
				{
					throw new EOFException();
				}
				out.defineImage(id, data);
				break;
			}
			case GraphicsCodes.COLOR:
				out.setColor(in.readInt());
				break;
			case GraphicsCodes.FONT:
			{
				// The family is read into a local first because it comes before style and size in
				// the stream.
				String family = in.readUTF();
				out.setFont(family, in.readInt(), in.readInt());
				break;
			}
			case GraphicsCodes.STROKE:
				out.setStroke(in.readInt());
				break;
			case GraphicsCodes.LINE:
				out.drawLine(in.readInt(), in.readInt(), in.readInt(), in.readInt());
				break;
			case GraphicsCodes.RECT:
				out.drawRect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
				break;
			case GraphicsCodes.FILL_RECT:
				out.fillRect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
				break;
			case GraphicsCodes.OVAL:
				out.drawOval(in.readInt(), in.readInt(), in.readInt(), in.readInt());
				break;
			case GraphicsCodes.FILL_OVAL:
				out.fillOval(in.readInt(), in.readInt(), in.readInt(), in.readInt());
				break;
			case GraphicsCodes.SHAPE:
			case GraphicsCodes.FILL_SHAPE:
			{
				// The first byte is the winding rule. Segments follow, each a type byte and
				// coordCount floats, until a negative type byte, which GlintOutput writes as -1.
				Path2D.Float path = new Path2D.Float(in.readByte());
				while (true)
				{
					int type = in.readByte();
					if (type < 0)
					{
						break;
					}
					// c has room for the six floats of a cubic segment, the most any type uses; a
					// QUADTO, for example, fills c[0] to c[3] with its control point and end
					// point.
					float[] c = new float[6];
					for (int i = 0; i < coordCount(type); i++)
					{
						c[i] = in.readFloat();
					}
					switch (type)
					{
						case PathIterator.SEG_MOVETO: path.moveTo(c[0], c[1]); break;
						case PathIterator.SEG_LINETO: path.lineTo(c[0], c[1]); break;
						case PathIterator.SEG_QUADTO: path.quadTo(c[0], c[1], c[2], c[3]); break;
						case PathIterator.SEG_CUBICTO: path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]); break;
						default: path.closePath();
					}
				}
				out.drawShape(path, code == GraphicsCodes.FILL_SHAPE);
				break;
			}
			case GraphicsCodes.STRING:
			{
				String text = in.readUTF();
				out.drawString(text, in.readInt(), in.readInt());
				break;
			}
			case GraphicsCodes.IMAGE:
				out.drawImage(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
				break;
			case GraphicsCodes.LINK:
			{
				String url = in.readUTF();
				out.link(url, in.readInt(), in.readInt(), in.readInt(), in.readInt());
				break;
			}
			default:
				// An unknown code stops the read, because the length of its operands is not known.
				throw new GlintException("Unknown Glint command " + code);
		}
	}

	private GlintInput()
	{
	}
}
