/*
 * Holds a named Eye in memory: its size, an optional table of contents, resource streams, and
 * pages with one PageSetup each. write puts them into one gzipped stream that EyeReader parses in
 * the same field order. addPage keeps m_Pages and m_PageSetups the same length, which write relies
 * on when it pairs them by index.
 */
package com.alvator.glint;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * An Eye held in memory. Pages and resources are Glint command streams without a marker (see
 * GlintOutput). write saves the Eye gzipped; EyeReader reads it back.
 */
public class Eye implements IEye
{
	public Eye(String name, int width, int height)
	{
		m_Name = name;
		m_Width = width;
		m_Height = height;
	}

	public String getName()
	{
		return m_Name;
	}

	public int getWidth()
	{
		return m_Width;
	}

	public int getHeight()
	{
		return m_Height;
	}

	public void setSize(int width, int height)
	{
		m_Width = width;
		m_Height = height;
	}

	public int getPageCount()
	{
		return m_Pages.size();
	}

	/**
	 * Pages are numbered from 1. A number outside 1 to the page count makes List.get throw
	 * IndexOutOfBoundsException, while getPage with an IGlint draws nothing for it.
	 */
	public byte[] getPage(int pageNo)
	{
		return m_Pages.get(pageNo - 1);
	}

	public void getPage(int pageNo, IGlint out)
	{
		if (pageNo >= 1 && pageNo <= m_Pages.size())
		{
			GlintInput.read(new ByteArrayInputStream(getPage(pageNo)), false, out);
		}
	}

	public PageSetup getPageSetup(int pageNo)
	{
		return m_PageSetups.get(pageNo - 1);
	}

	public void addPage(byte[] page, PageSetup setup)
	{
		m_Pages.add(page);
		m_PageSetups.add(setup);
	}

	public int getResourceCount()
	{
		return m_Resources.size();
	}

	public byte[] getResources(int index)
	{
		return m_Resources.get(index);
	}

	public void getResources(IGlint out)
	{
		for (byte[] r : m_Resources)
		{
			GlintInput.read(new ByteArrayInputStream(r), false, out);
		}
	}

	public void addResource(byte[] resource)
	{
		m_Resources.add(resource);
	}

	public TOC getTick()
	{
		return m_Tick;
	}

	public void setTick(TOC tick)
	{
		m_Tick = tick;
	}

	/** Saves the Eye, gzipped, to os; os is finished but not closed. */
	public void write(OutputStream os) throws IOException
	{
		// After the marker the layout is: name, width, height, a flag for the contents tree and
		// then the tree itself, the resource count with each resource length-prefixed, and then
		// the page count with each page's orientation, width, height, length and bytes.
		GZIPOutputStream gz = new GZIPOutputStream(os);
		DataOutputStream out = new DataOutputStream(gz);
		out.write(EyeConstants.MARKER.bytes());
		// A null name is written as an empty string, so it reads back as an empty string.
		out.writeUTF(m_Name == null ? "" : m_Name);
		out.writeInt(m_Width);
		out.writeInt(m_Height);
		out.writeBoolean(m_Tick != null);
		if (m_Tick != null)
		{
			writeTick(out, m_Tick);
		}
		out.writeInt(m_Resources.size());
		for (byte[] r : m_Resources)
		{
			out.writeInt(r.length);
			out.write(r);
		}
		out.writeInt(m_Pages.size());
		for (int i = 0; i < m_Pages.size(); i++)
		{
			PageSetup ps = m_PageSetups.get(i);
			out.writeInt(ps.orientation);
			out.writeInt(ps.width);
			out.writeInt(ps.height);
			out.writeInt(m_Pages.get(i).length);
			out.write(m_Pages.get(i));
		}
		out.flush();
		gz.finish();
	}

	private static void writeTick(DataOutputStream out, TOC toc) throws IOException
	{
		// Each node is written before its children, as title, page number and child count, and
		// readTick rebuilds the tree in the same order.
		out.writeUTF(toc.getTitle() == null ? "" : toc.getTitle());
		out.writeInt(toc.getPageNo());
		out.writeInt(toc.getChildren().size());
		for (TOC child : toc.getChildren())
		{
			writeTick(out, child);
		}
	}

	private String m_Name;
	private int m_Width;
	private int m_Height;
	private TOC m_Tick;
	private final List<byte[]> m_Resources = new ArrayList<byte[]>();
	private final List<byte[]> m_Pages = new ArrayList<byte[]>();
	private final List<PageSetup> m_PageSetups = new ArrayList<PageSetup>();
}
