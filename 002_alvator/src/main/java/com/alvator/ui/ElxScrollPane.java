/*
 * Forwards setCurrent to the component shown in the viewport, so that component must implement
 * CurrentTab; the constructors only pass through to JScrollPane.
 */
package com.alvator.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

public class ElxScrollPane
    extends JScrollPane
    implements CurrentTab
{
    public ElxScrollPane()
    {
	super();
    }

    public ElxScrollPane(int vsbPolicy, int hsbPolicy)
    {
	super(vsbPolicy, hsbPolicy);
    }

    public ElxScrollPane(Component view)
    {
	super(view);
    }

    public ElxScrollPane(Component view, int vsbPolicy, int hsbPolicy)
    {
	super(view, vsbPolicy, hsbPolicy);
    }

    /**
     * A view of another type throws ClassCastException, and a pane with no view throws
     * NullPointerException.
     */
    public void setCurrent(boolean active)
    {
	((CurrentTab) getViewport().getView()).setCurrent(active);
    }
}
