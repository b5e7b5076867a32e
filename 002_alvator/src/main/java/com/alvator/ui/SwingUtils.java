package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Utilities for Swing.
 * 
 * In situations where an application does not set the swing.defaultlaf
 * property, it is possible to set the Nimbus Look & Feel.
 */
public class SwingUtils
	{
	/**
	 * This only acts when swing.defaultlaf is unset. Call it before creating components, because
	 * existing components keep their old UI after the look and feel changes.
	 */
	public static void enableNimbus ()
		{
		// Leave any configured default look and feel in place.
		
		String val = System.getProperty ("swing.defaultlaf");
		
		if (val != null)
			return;

		UIManager.LookAndFeelInfo[] lfi = UIManager.getInstalledLookAndFeels ();
		
		for (int i = 0; i < lfi.length; i++)
			{
			// The match is on the display name, so nothing changes if Nimbus is not installed.
			if ("Nimbus".equals (lfi[i].getName ()))
				{
				try
					{
					UIManager.setLookAndFeel (lfi[i].getClassName ());
					}
				catch (Throwable t)
					{
					System.out.println ("Unable to set Nimbus look and feel: " + t);
					
					// Nothing else to do here.  
					// Drop back to the default which may or may not be set. 
					}
				
				// The loop stops at the first Nimbus entry whether or not it could be set.
				break;
				}
			}
		}
	/**
	 * Sets the specified Component as enabled or disabled.
	 * 
	 * @param component component 
	 * @param enabled enabled or not
	 */
	public static void setComponentEnabled (Component component, boolean enabled)
		{
		// With an empty set, only plain JLabels are forced enabled.
		setComponentEnabled (component, enabled, new HashSet<Component> ());
		}
	//--------------------------------------------------------------------------
	/**
	 * Sets the specified Component as enabled or disabled.
	 * 
	 * @param component component 
	 * @param enabled enabled or not
	 * @param alwaysEnabled set of Components to always be set as enabled, even 
	 * if their parents are disabled
	 */
	public static void setComponentEnabled (Component component, boolean enabled, Set<Component> alwaysEnabled)
		{
		// Every component is visited, including children of a disabled parent. Children receive
		// the requested flag, not their parent's resulting state.
		if (shouldAlwaysBeEnabled (component, alwaysEnabled))
			component.setEnabled (true);
		else
			component.setEnabled (enabled);
		
		if (component instanceof Container)
			{
			Component[] children = ((Container)component).getComponents ();
			
			for (Component child : children)
				setComponentEnabled (child, enabled, alwaysEnabled);
			}
		}
	//--------------------------------------------------------------------------
	/**
	 * Determines if the specified Component should always be enabled, even if
	 * its parent is disabled.
	 * 
	 * @param component component to determine
	 * @param alwaysEnabled set of Components that should always be enabled
	 * @return boolean enabled
	 */
	private static boolean shouldAlwaysBeEnabled (Component component, Set<Component> alwaysEnabled)
		{
		// Plain labels stay enabled so they are never drawn greyed out. ItemSelectionButton is
		// excluded from this and follows the requested flag.
		if (component instanceof JLabel && !(component instanceof ItemSelectionButton))
			return true;
			
		if (alwaysEnabled.contains (component))
			return true;
		
		return false;
		}
	//--------------------------------------------------------------------------
	}

/*
 * FINIS
 */
