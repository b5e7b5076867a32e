package com.alvator.report2.logical.callback;

import com.alvator.report2.logical.model.LogicalElement;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Where a callback element is laid out (twips, page coordinates) and what it renders to: the
 * page elements it adds, the height it asks for, and the values its text may refer to.
 */
public class CallbackContext
{
    /**
     * @param values gives the value of a name used in ${name}, or null if there is none
     */
    public CallbackContext (Rectangle rect, Object raw, Function<String, String> values)
    {
        m_Rect = new Rectangle (rect);
        m_Raw = raw;
        m_Values = values;
    }

    /** Replaces each start + name + end in text by the value of name; unknown names stay as they are. */
    public String substitute (String text, String start, String end)
    {
        if (text == null)
            {return null;}
        StringBuilder sb = new StringBuilder ();
        int pos = 0;
        while (true)
        {
            int s = text.indexOf (start, pos);
            int e = s < 0 ? -1 : text.indexOf (end, s + start.length ());
            if (e < 0)
                {break;}
            String value = m_Values.apply (text.substring (s + start.length (), e));
            sb.append (text, pos, s).append (value != null ? value : text.substring (s, e + end.length ()));
            pos = e + end.length ();
        }
        return sb.append (text.substring (pos)).toString ();
    }

    public Dimension getSize ()
        {return m_Rect.getSize ();}

    public Rectangle getRect ()
        {return new Rectangle (m_Rect);}

    /** Asks for the element to take this height (twips). */
    public void setHeight (int height)
        {m_Rect.height = height;}

    public int getHeight ()
        {return m_Rect.height;}

    /** The callback element being rendered. */
    public Object getRaw ()
        {return m_Raw;}

    public void addOutput (LogicalElement element)
        {m_Outputs.add (element);}

    public List<LogicalElement> getOutputs ()
        {return m_Outputs;}

    private final Rectangle m_Rect;
    private final Object m_Raw;
    private final Function<String, String> m_Values;
    private final List<LogicalElement> m_Outputs = new ArrayList<LogicalElement> ();
}
