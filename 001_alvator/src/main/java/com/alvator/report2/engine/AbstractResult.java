package com.alvator.report2.engine;

import java.util.HashMap;
import java.util.Map;

/** Keeps the features of a result; progress reports are ignored unless a subclass shows them. */
public abstract class AbstractResult implements Result
{
    public void progress (int pct, String message)
        {}

    public void setFeature (String name, String value)
        {m_Features.put (name, value);}

    public String getFeature (String name)
        {return m_Features.get (name);}

    protected Map<String, String> m_Features = new HashMap<String, String> ();
}
