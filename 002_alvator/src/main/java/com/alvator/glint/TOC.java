package com.alvator.glint;

import java.util.ArrayList;
import java.util.List;

/** A bookmark of an Eye: a title, the page it leads to and its child bookmarks. */
public class TOC
{
	public TOC(String title, int pageNo)
	{
		m_Title = title;
		m_PageNo = pageNo;
	}

	public String getTitle()
	{
		return m_Title;
	}

	public int getPageNo()
	{
		return m_PageNo;
	}

	public List<TOC> getChildren()
	{
		return m_Children;
	}

	public void add(TOC child)
	{
		m_Children.add(child);
	}

	public String toString()
	{
		return m_Title;
	}

	private final String m_Title;
	private final int m_PageNo;
	private final List<TOC> m_Children = new ArrayList<TOC>();
}
