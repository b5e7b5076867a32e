package com.alvator.sax;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A bean that tells its listeners about changes. */
public class ChangeNotifier
{
    public void addChangeListener(final ChangeListener l)
    {
        if (l != null && !m_Listeners.contains(l))
            m_Listeners.add(l);
    }

    public void removeChangeListener(final ChangeListener l)
    {
        m_Listeners.remove(l);
    }

    /** Tells every listener that the named property changed. */
    public void fireChange(final String property)
    {
        for (final ChangeListener l : m_Listeners)
            l.beanChanged(this, property);
    }

    private final transient List<ChangeListener> m_Listeners = new CopyOnWriteArrayList<ChangeListener>();
}
