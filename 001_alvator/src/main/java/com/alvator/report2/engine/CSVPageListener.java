package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.RenderDetails;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Writes the texts of the pages as separated values: a line for each distinct top position on a
 * page, a column for each distinct left position in the report. The CSV render details (the
 * render wizard's CSV page) give the separator (Tab, Semicolon, Comma, Space or the text itself),
 * the qualifier ("None" for none; without details a double quote where a value needs one) and
 * the encoding.
 */
public class CSVPageListener implements PageListener
{
    public CSVPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source)
    {
        RenderDetails rd = source.getRenderDetails ();
        String sep = rd.getParameterValue ("Separator", "Comma");
        m_Separator = "Tab".equals (sep) ? "\t" : "Semicolon".equals (sep) ? ";" : "Comma".equals (sep) ? ","
            : "Space".equals (sep) ? " " : sep;
        String qualifier = rd.getParameterValue ("Qualifier", "\"");
        m_Qualifier = "None".equals (qualifier) ? "" : qualifier;
        m_Encoding = Charset.forName (rd.getParameterValue ("Encoding", "UTF-8"));
    }

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page)
    {
        for (LogicalElement e : page.getElements ())
        {
            if (e instanceof Text && ((Text) e).getText ().length () > 0)
            {
                m_Lefts.add (e.getLeft ());
                m_Rows.computeIfAbsent (((long) page.getPageNo () << 32) + e.getTop (),
                    k -> new TreeMap<Integer, String> ()).put (e.getLeft (), ((Text) e).getText ());
            }
        }
    }

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        List<Integer> lefts = new ArrayList<Integer> (m_Lefts);
        try
        {
            Writer w = new OutputStreamWriter (m_Result.getOutputStream (), m_Encoding);
            for (TreeMap<Integer, String> row : m_Rows.values ())
            {
                String[] cells = new String[lefts.size ()];
                for (java.util.Map.Entry<Integer, String> c : row.entrySet ())
                    {cells[lefts.indexOf (c.getKey ())] = c.getValue ();}
                for (int i = 0; i < cells.length; i++)
                {
                    if (i > 0)
                        {w.write (m_Separator);}
                    w.write (quote (cells[i]));
                }
                w.write ("\r\n");
            }
            w.flush ();
        }
        catch (IOException ex)
            {throw new RenderException ("Can't write CSV: " + ex, ex);}
    }

    /** The value, in the qualifier (doubled inside it) where it holds the separator, the qualifier or a line break. */
    private String quote (String s)
    {
        if (s == null)
            {return "";}
        if (m_Qualifier.isEmpty () || (!s.contains (m_Separator) && !s.contains (m_Qualifier) && s.indexOf ('\n') < 0 && s.indexOf ('\r') < 0))
            {return s;}
        return m_Qualifier + s.replace (m_Qualifier, m_Qualifier + m_Qualifier) + m_Qualifier;
    }

    private final Result m_Result;
    private String m_Separator = ",";
    private String m_Qualifier = "\"";
    private Charset m_Encoding = StandardCharsets.UTF_8;
    private final TreeSet<Integer> m_Lefts = new TreeSet<Integer> ();
    /** Rows by page number (high 32 bits) and top position. */
    private final TreeMap<Long, TreeMap<Integer, String>> m_Rows = new TreeMap<Long, TreeMap<Integer, String>> ();
}
