/*
 * Selection listener that ignores every event; getPanel returns the same empty BorderLayout panel
 * on each call.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.erd.reportdesigner.select.SelectionEvent;
import com.alvator.erd.reportdesigner.select.SelectionListener;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PropertyPanel implements SelectionListener
{
    public void selectionChanged(SelectionEvent event)
    {
    }

    public JComponent getPanel()
    {
        return m_Panel;
    }

    private JPanel m_Panel = new JPanel(new BorderLayout());

}
