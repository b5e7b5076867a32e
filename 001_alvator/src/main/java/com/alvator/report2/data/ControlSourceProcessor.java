package com.alvator.report2.data;

import com.alvator.report2.raw.model.ControlSource;

/** The data a control source holds by itself, without a record: its text, else its field name. */
public final class ControlSourceProcessor
{
    public static Object getData (ControlSource cs)
    {
        if (cs == null)
            {return null;}
        String text = cs.getText ();
        return text != null && text.length () > 0 ? text : cs.getField ();
    }

    private ControlSourceProcessor ()
        {}
}
