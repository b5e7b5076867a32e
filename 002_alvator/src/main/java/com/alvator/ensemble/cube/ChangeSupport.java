/*
 * Keeps a set of ChangeListeners for one source object and notifies them all with a single shared
 * ChangeEvent. Every action or item event it receives also triggers a notification, so it can be
 * attached directly to buttons and combo boxes.
 */
package com.alvator.ensemble.cube;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChangeSupport
    implements ActionListener, ItemListener
{
    public ChangeSupport(Object source)
    {
        m_ChangeEvent = new ChangeEvent(source);
    }

    public void addChangeListener(ChangeListener l)
    {
        // The list is created only when the first listener is added.
        if (m_Listeners == null)
            m_Listeners = new ArrayList<ChangeListener>();
        m_Listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        if (m_Listeners != null)
            m_Listeners.remove(l);
    }

    public void itemStateChanged(ItemEvent e)
    {
        fireChanged();
    }

    public void actionPerformed(ActionEvent e)
    {
        fireChanged();
    }

    public void fireChanged()
    {
        if (m_Listeners != null)
        {
            // Iterating over a copy lets a listener add or remove listeners during notification
            // without breaking the loop.
            for (ChangeListener l : new ArrayList<ChangeListener>(m_Listeners))
                l.stateChanged(m_ChangeEvent);
        }
    }

    private List<ChangeListener> m_Listeners;
    private ChangeEvent m_ChangeEvent;
}
