package com.alvator.arch;

import com.alvator.i18n.ResourceBundleLookup;
import com.alvator.ui.ImageManager;
import com.alvator.util.VariableSubstitution;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * ElixirAction provides static helper methods for Action handling as well
 * as an abstract action that will load up the action name, tip, icon and
 * accelerator from the supplied resource bundle.  In order for this abstract
 * class to be used, you must implement the actionPerformed(ActionEvent e)
 * method.<br><br><code>Icon</code> lookup is handled by the <code>getIcon</code>
 * method, which looks up the <code>.Icon</code> key in the resource bundle and
 * substitutes variables from the bundle.  If no <code>.Icon</code> key is found,
 * <b>null</b> is returned.
 * <br><br>
 * <code>Tip</code> lookup is handled by the <code>setTip</code> method.
 * This method will look for the tip in the resource bundle, and if one is found,
 * it places the text as the <code>ShortDescription</code> property of the
 * action. If no <code>.Tip</code> key is found, then no tip is added to
 * the action.  The mask for this key is <i>Key.Tip</i>.
 * <br><br>The accelerator is set up by the <code>setMnemonic</code>
 * method.  It looks for the specified key name in the resource bundle, and if
 * found, sets that key as the accelerator for this action.
 * If no <code>.Key</code> entry is found, no accelerator is set up.  The mask for
 * this key is <i>Key.Key</i>.
 * <br><br><code>Name</code> lookup is done by using the key passed into the constructor,
 * which is also used as the action command.
 */
 
public abstract class ElixirAction extends AbstractAction implements Serializable
{
	/**
	 * Returns the first menu item whose action command matches the name, or null. A name in square
	 * brackets is matched without them, so "[Save]" finds "Save".
	 */
	public static JMenuItem getMenuItem(JPopupMenu menu, String name)
	{
		String action = stripSquareBrackets(name);
		Component[] children = menu.getComponents();

		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof JMenuItem)
			{
				JMenuItem mi = (JMenuItem)children[i];

				if (action.equals(mi.getActionCommand()))
				{
					return(mi);
				}
			}
		}

		return(null);
	}

	/**
	 * Same lookup as getMenuItem, but over the toolbar's buttons.
	 */
	public static JButton getButton(JToolBar m_ToolBar, String name)
	{
		String action = stripSquareBrackets(name);
		Component[] children = m_ToolBar.getComponents();

		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof JButton)
			{
				JButton button = (JButton)children[i];

				if (action.equals(button.getActionCommand()))
				{
					return(button);
				}
			}
		}

		return(null);
	}

	/**
	 * Matches on the component name rather than the action command, and brackets are not stripped.
	 */
	public static JComboBox getCombo(JToolBar m_ToolBar, String name)
	{
		Component[] children = m_ToolBar.getComponents();

		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof JComboBox)
			{
				JComboBox combo = (JComboBox)children[i];

				if (name.equals(combo.getName()))
				{
					return(combo);
				}
			}
		}

		return(null);
	}

	/**
	 * Removes one pair of brackets, and only when both ends are present. "[Save]" gives "Save",
	 * "[Save" is returned unchanged, and "[]" gives an empty string.
	 */
	private static String stripSquareBrackets(String name)
	{
		if (name.startsWith("[") && name.endsWith("]"))
		{
			name = name.substring(1, name.length()-1);
		}

		return(name);
	}
	
	/**
	 * Construct an ElixirAction for a PushButton or Menu item with
	 * icon and name and accelerator set as specified in the resource
	 * bundle.
	 *
	 * @param rb  Bundle to load the info from.
	 * @param key The descriptor of the menu item.
	 */
	
	public ElixirAction(ResourceBundle rb, String key)
	{
		// The key is both the resource key for the name and the action command, which getMenuItem
		// and getButton match on.
		super(getString(rb, key), getIcon(rb, key));
		putValue(Action.ACTION_COMMAND_KEY, key);
		setTip(rb, key);
		setAccelerator(rb, key);
	}

	/**
	 * Configure the icon key in ResourceBundle.
	 *
	 * @param rb The ResourceBundle to load the icon from.
	 * @param path The path to the icon
	 *
	 * @return The icon, or null if none.
	 */

	protected static Icon getIcon(ResourceBundle rb, String path)
	{
		try
		{
			// The icon value may refer to other entries as variables, which are resolved from the
			// same bundle.
			String icon = getString(rb, path + ".Icon");
			icon = VariableSubstitution.substitute(icon, new ResourceBundleLookup(rb));

			if (icon == null)
			{
				return(null);
			}

			return ImageManager.getIconResource(icon);
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}

	/**
	 * Configure the tip key from ResourceBundle.
	 *
	 * @param rb The ResourceBundle to load the tip from.
	 * @param path The path to the tip
	 */

	protected void setTip(ResourceBundle rb, String path)
	{
		String tip = getString(rb, path + ".Tip");

		if (tip != null)
		{
			putValue(Action.SHORT_DESCRIPTION, tip);
		}
	}

	/**
	 * Configure the accelerator from ResourceBundle.
	 *
	 * @param rb The ResourceBundle to load the accelerator from.
	 * @param path The path to the accelerator
	 */

	protected void setAccelerator(ResourceBundle rb, String path)
	{
		String accelerator = getString(rb, path + ".Key");

		if (accelerator != null)
		{
			// The value uses KeyStroke string syntax, for example "ctrl S". A value it cannot
			// parse gives a null accelerator.
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
		}
	}
	
	/**
	 * Get a string from ResourceBundle at the value described by key.
	 *
	 * @param rb The ResourceBundle to load the string from.
	 * @param path The path to the string
	 *
	 * @return The string, or null if missing.
	 */

	public static String getString(ResourceBundle rb, String path)
	{
		try
		{
			// A missing key gives null, so every entry in the bundle is optional.
			return rb.getString(path);
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}

	@Override
	public abstract void actionPerformed(ActionEvent event);
}
