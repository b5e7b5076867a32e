package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.RenderDetails;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the pages as fixed-grid text for a line printer: each text goes to the line and column
 * of its position divided by the character height and width (the LPT render details'
 * CharacterHeight and CharacterWidth, in twips), one line down for each of its line breaks.
 * A form feed separates the pages.
 */
public class LPTPageListener implements PageListener
{
    public LPTPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source)
    {
        RenderDetails rd = source.getRenderDetails ();
        m_CharWidth = size (rd.getParameterValue ("CharacterWidth"), 150);
        m_CharHeight = size (rd.getParameterValue ("CharacterHeight"), 300);
    }

    /** The value in twips; the LPT wizard page's default when it is missing, not an integer or not positive. */
    private static int size (String value, int dflt)
    {
        try
        {
            int v = Integer.parseInt (String.valueOf (value).trim ());
            return v > 0 ? v : dflt;
        }
        catch (NumberFormatException ex)
            {return dflt;}
    }

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page)
    {
        List<StringBuilder> lines = new ArrayList<StringBuilder> ();
        for (LogicalElement e : page.getElements ())
        {
            if (!(e instanceof Text))
                {continue;}
            String[] parts = ((Text) e).getText ().split ("\r?\n", -1);
            for (int i = 0; i < parts.length; i++)
                {put (lines, e.getTop () / m_CharHeight + i, e.getLeft () / m_CharWidth, parts[i]);}
        }
        if (m_Pages++ > 0)
            {m_Out.append ('\f');}
        for (StringBuilder line : lines)
            {m_Out.append (line.toString ().replaceAll ("\\s+$", "")).append ("\r\n");}
    }

    private static void put (List<StringBuilder> lines, int row, int col, String text)
    {
        while (lines.size () <= row)
            {lines.add (new StringBuilder ());}
        StringBuilder line = lines.get (row);
        while (line.length () < col + text.length ())
            {line.append (' ');}
        line.replace (col, col + text.length (), text);
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        try
        {
            OutputStream os = m_Result.getOutputStream ();
            os.write (m_Out.toString ().getBytes (StandardCharsets.UTF_8));
            os.flush ();
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write LPT: " + ex, ex);}
    }

    private final Result m_Result;
    private final StringBuilder m_Out = new StringBuilder ();
    private int m_CharWidth;
    private int m_CharHeight;
    private int m_Pages;
}
