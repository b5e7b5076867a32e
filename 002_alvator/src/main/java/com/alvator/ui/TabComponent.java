/*
 * Abstract panel for tab content: subclasses supply the name, message and finish step. The panel
 * returns itself as its component and by default claims no properties and does nothing on entry or
 * exit.
 */
package com.alvator.ui;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * TabComponent
 */
public abstract class TabComponent
	extends JPanel
	implements ITabComponent
	{
	//--------------------------------------------------------------------------
	/**
	 * Construct an instance of TabComponent.
	 */
	public TabComponent ()
		{
		super ();
		}
	//--------------------------------------------------------------------------
	/**
	 * Construct an instance of TabComponent.
	 */
	public TabComponent (LayoutManager layout)
		{
		super (layout);
		}
	//--------------------------------------------------------------------------
	/*
	 * Interface methods.
	 */
	public abstract String getName ();
	public abstract String getMessage ();
	public abstract void performFinish ();
	//--------------------------------------------------------------------------
	public JComponent getComponent ()
		{
		// The panel itself is the component, so whoever adds it places this same instance.
		return this;
		}
	//--------------------------------------------------------------------------
	public boolean containsProperty (String name)
		{
		// Returns false for every name unless a subclass overrides it.
		return false;
		}
	//--------------------------------------------------------------------------
	public void entered () {}
	/**
	 * Both hooks are empty, so a subclass overrides only the ones it needs.
	 */
	public void exited () {}
	//--------------------------------------------------------------------------
	}

// FINIS
