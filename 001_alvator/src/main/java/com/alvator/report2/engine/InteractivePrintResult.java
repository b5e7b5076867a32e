package com.alvator.report2.engine;

import javax.swing.JFrame;

/** A print started from the designer: progress goes to the title of its frame. */
public class InteractivePrintResult extends PrintResult
{
    public InteractivePrintResult (JFrame frame)
        {m_Frame = frame;}

    public void progress (int pct, String message)
    {
        if (m_Frame != null && message != null)
            {m_Frame.setTitle (message);}
    }

    private final JFrame m_Frame;
}
