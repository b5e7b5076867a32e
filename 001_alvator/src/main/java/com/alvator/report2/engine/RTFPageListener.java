package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.RenderDetails;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes the texts of the pages as plain RTF: a paragraph for each line in reading order (top,
 * then left), texts on one line joined by tabs, a page break before each page after the first.
 * The RTF render details' Author, Company and Comments go into the document information.
 */
public class RTFPageListener implements PageListener
{
    public RTFPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source)
    {
        RenderDetails rd = source.getRenderDetails ();
        m_Out.append ("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}}\n{\\info");
        info ("author", rd.getParameterValue ("Author"));
        info ("company", rd.getParameterValue ("Company"));
        info ("doccomm", rd.getParameterValue ("Comments"));
        m_Out.append ("}\n\\f0\\fs20\n");
    }

    private void info (String word, String value)
    {
        if (value != null && value.length () > 0)
            {m_Out.append ("{\\").append (word).append (' ').append (escape (value)).append ('}');}
    }

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page)
    {
        List<Text> texts = page.getTextsInReadingOrder ();
        if (m_Pages++ > 0)
            {m_Out.append ("\\page\n");}
        for (int i = 0; i < texts.size (); i++)
        {
            if (i > 0)
                {m_Out.append (texts.get (i).getTop () == texts.get (i - 1).getTop () ? "\\tab " : "\\par\n");}
            m_Out.append (escape (texts.get (i).getText ()));
        }
        m_Out.append ("\\par\n");
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        m_Out.append ("}\n");
        try
        {
            OutputStream os = m_Result.getOutputStream ();
            os.write (m_Out.toString ().getBytes (StandardCharsets.US_ASCII));
            os.flush ();
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write RTF: " + ex, ex);}
    }

    /** Escapes RTF's special characters; line breaks become \line, other characters past ASCII \\uN?. */
    private static String escape (String s)
    {
        StringBuilder sb = new StringBuilder ();
        for (char c : s.toCharArray ())
        {
            if (c == '\\' || c == '{' || c == '}')
                {sb.append ('\\').append (c);}
            else if (c == '\n')
                {sb.append ("\\line ");}
            else if (c == '\t')
                {sb.append ("\\tab ");}
            else if (c == '\r')
                {}
            else if (c > 127)
                {sb.append ("\\u").append ((int) (short) c).append ('?');}
            else
                {sb.append (c);}
        }
        return sb.toString ();
    }

    private final Result m_Result;
    private final StringBuilder m_Out = new StringBuilder ();
    private int m_Pages;
}
