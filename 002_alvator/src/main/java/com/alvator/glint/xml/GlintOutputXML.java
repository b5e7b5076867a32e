/*
 * Serialises each Glint command as one XML element, so a page can be stored or read back as text.
 * The constructor opens the document and the root glint element. Each drawing call then appends an
 * empty element whose attributes are its arguments. close ends the root and the document, so calls
 * must come after construction and close must come last, once. Every SAXException from the writer
 * is rethrown as GlintException.
 */
package com.alvator.glint.xml;

import com.alvator.glint.GlintException;
import com.alvator.glint.GlintInput;
import com.alvator.glint.IGlint;
import com.megginson.sax.XMLWriter;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Base64;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** Writes Glint commands as XML, one element per command inside a glint element. */
public class GlintOutputXML implements IGlint
{
	public GlintOutputXML(XMLWriter writer)
	{
		m_Writer = writer;
		try
		{
			m_Writer.startDocument();
			m_Writer.startElement("glint");
		}
		catch (SAXException ex)
		{
			throw new GlintException("Can't write XML", ex);
		}
	}

	public void setSize(int width, int height)
	{
		// Kept only so getWidth and getHeight can answer; both stay 0 until setSize is called.
		m_Width = width;
		m_Height = height;
		element("size", "width", width, "height", height);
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
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "id", "id", "CDATA", String.valueOf(id));
		try
		{
			// The image bytes go into the element as Base64 text content rather than as an
			// attribute.
			m_Writer.dataElement("", "image-resource", "", atts, Base64.getEncoder().encodeToString(data));
		}
		catch (SAXException ex)
		{
			throw new GlintException("Can't write XML", ex);
		}
	}

	public void setColor(int argb)
	{
		// Written as hex without leading zeros: opaque red 0xFFFF0000 gives ffff0000, but a fully
		// transparent 0x0000FF00 gives only ff00.
		element("color", "argb", Integer.toHexString(argb));
	}

	public void setFont(String family, int style, int size)
	{
		element("font", "family", family, "style", style, "size", size);
	}

	public void setStroke(int width)
	{
		element("stroke", "width", width);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		element("line", "x1", x1, "y1", y1, "x2", x2, "y2", y2);
	}

	public void drawRect(int x, int y, int width, int height)
	{
		element("rect", "x", x, "y", y, "width", width, "height", height);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		element("fill-rect", "x", x, "y", y, "width", width, "height", height);
	}

	public void drawOval(int x, int y, int width, int height)
	{
		element("oval", "x", x, "y", y, "width", width, "height", height);
	}

	public void fillOval(int x, int y, int width, int height)
	{
		element("fill-oval", "x", x, "y", y, "width", width, "height", height);
	}

	public void drawShape(Shape shape, boolean fill)
	{
		StringBuilder d = new StringBuilder();
		PathIterator pi = shape.getPathIterator(null);
		float[] c = new float[6];
		while (!pi.isDone())
		{
			int type = pi.currentSegment(c);
			// The PathIterator segment types 0 to 4 (move, line, quad, cubic, close) index this
			// string, giving one letter per segment.
			d.append("MLQCZ".charAt(type));
			// Only as many coordinates as GlintInput.coordCount gives for the type are written;
			// the rest of c may still hold values from earlier segments.
			for (int i = 0; i < GlintInput.coordCount(type); i++)
			{
				d.append(' ').append(c[i]);
			}
			d.append(' ');
			pi.next();
		}
		// A triangle comes out as "M 0.0 0.0 L 100.0 0.0 L 50.0 80.0 Z"; trim removes the trailing
		// space.
		element(fill ? "fill-shape" : "shape", "d", d.toString().trim());
	}

	public void drawString(String text, int x, int y)
	{
		element("string", "x", x, "y", y, "text", text);
	}

	public void drawImage(int id, int x, int y, int width, int height)
	{
		element("image", "id", id, "x", x, "y", y, "width", width, "height", height);
	}

	public void link(String url, int x, int y, int width, int height)
	{
		element("link", "url", url, "x", x, "y", y, "width", width, "height", height);
	}

	/** Ends the document and flushes the writer. */
	public void close()
	{
		try
		{
			// Catching Exception, not only SAXException, wraps failures from flush as well.
			m_Writer.endElement("glint");
			m_Writer.endDocument();
			m_Writer.flush();
		}
		catch (Exception ex)
		{
			throw new GlintException("Can't write XML", ex);
		}
	}

	private void element(String name, Object... nameValues)
	{
		AttributesImpl atts = new AttributesImpl();
		// Arguments alternate name and value, so the count must be even or nameValues[i + 1] runs
		// past the end. Values pass through String.valueOf, so a null text is written as "null".
		for (int i = 0; i < nameValues.length; i += 2)
		{
			String n = (String) nameValues[i];
			atts.addAttribute("", n, n, "CDATA", String.valueOf(nameValues[i + 1]));
		}
		try
		{
			m_Writer.emptyElement("", name, "", atts);
		}
		catch (SAXException ex)
		{
			throw new GlintException("Can't write XML", ex);
		}
	}

	private final XMLWriter m_Writer;
	private int m_Width;
	private int m_Height;
}
