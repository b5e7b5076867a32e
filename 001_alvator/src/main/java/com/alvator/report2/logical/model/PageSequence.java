package com.alvator.report2.logical.model;

import com.alvator.report2.raw.model.PageSetup;

/** The pages laid out from one section of a report. */
public class PageSequence
{
    public PageSequence (String name, PageSetup pageSetup)
    {
        m_Name = name;
        m_PageSetup = pageSetup;
    }

    public String getName ()
        {return m_Name;}

    public PageSetup getPageSetup ()
        {return m_PageSetup;}

    private final String m_Name;
    private final PageSetup m_PageSetup;
}
