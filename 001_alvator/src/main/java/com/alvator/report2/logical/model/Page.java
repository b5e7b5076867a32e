package com.alvator.report2.logical.model;

import com.alvator.report2.raw.model.PageSetup;

import java.util.ArrayList;
import java.util.List;

/** One laid-out page: its size in twips and the elements placed on it. */
public class Page
{
    public Page (PageSequence sequence, int pageNo, int width, int height)
    {
        m_Sequence = sequence;
        m_PageNo = pageNo;
        m_Width = width;
        m_Height = height;
    }

    public PageSequence getPageSequence ()
        {return m_Sequence;}

    public PageSetup getPageSetup ()
        {return m_Sequence.getPageSetup ();}

    /** The number of the page in the report, from 1. */
    public int getPageNo ()
        {return m_PageNo;}

    public int getWidth ()
        {return m_Width;}

    public int getHeight ()
        {return m_Height;}

    public void setHeight (int height)
        {m_Height = height;}

    public List<LogicalElement> getElements ()
        {return m_Elements;}

    public void add (LogicalElement element)
        {m_Elements.add (element);}

    /** The texts of the page that are not empty, in reading order: top to bottom, then left to right. */
    public List<Text> getTextsInReadingOrder ()
    {
        List<Text> texts = new ArrayList<Text> ();
        for (LogicalElement e : m_Elements)
        {
            if (e instanceof Text && ((Text) e).getText ().length () > 0)
                {texts.add ((Text) e);}
        }
        texts.sort ((a, b) -> a.getTop () != b.getTop () ? Integer.compare (a.getTop (), b.getTop ())
                : Integer.compare (a.getLeft (), b.getLeft ()));
        return texts;
    }

    private final PageSequence m_Sequence;
    private final int m_PageNo;
    private final int m_Width;
    private int m_Height;
    private final List<LogicalElement> m_Elements = new ArrayList<LogicalElement> ();
}
