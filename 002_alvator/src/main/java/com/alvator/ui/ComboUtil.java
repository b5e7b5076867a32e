package com.alvator.ui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

public class ComboUtil
{	/**
	 * Convenience method to try and set the selected item in a combo box.
	 * If the item could not be found, the tooltip is set so
	 * that the user can see the item it couldn't find.
	 * @param cb The JComboBox being set.
	 * @param item The item to select.
	 */
	public static void setSelectedItem(JComboBox cb, Object item)
	{	setSelectedItem(cb, item, item);
	}

	/**
	 * Convenience method to try and set the selected item in a combo box.
	 * If the item could not be found, the tooltip is set so that the user
	 * can see the item it couldn't find.
	 * @param cb The JComboBox being set.
	 * @param item The item to select.
	 * @param orig The item text shown in the tooltip if the item could
	 * not be found.
	 */
	public static void setSelectedItem(JComboBox cb, Object item, Object orig)
	{	cb.removeItemListener(m_IL);
		// The shared listener was detached first, so this programmatic change does not clear the
		// tooltip and a listener left from an earlier miss is not attached twice.
		cb.setSelectedItem(item);
		// A null selection, or one that differs from the item (a non-editable combo keeps its old
		// selection when given an unknown item), counts as not found. A null item also ends up here.
		if(cb.getSelectedItem() == null || !cb.getSelectedItem().equals(item))
		{	cb.setToolTipText("Can't find: \""+orig+"\"");
			// The listener is attached only after a miss, so the next selection change clears the
			// tooltip.
			cb.addItemListener(m_IL);
		}
		else
		{	cb.setToolTipText(null);
		}
	}

	/**
	 * Remove the border from a combo box. This is a quick hack of a method.
	 * What is happening is that when a combo box is in editable mode, it
	 * seems to consist of a few components; a text field being one of them.
	 * This method simply iterates through a combo box' components and sets
	 * all the borders of the buttons to null.
	 *
	 * @param cb A combo box to strip the borders off...
	 */
	public static void stripComboBorder(JComboBox cb)
	{	for(Component c : cb.getComponents())
		{	if(c instanceof AbstractButton)
			{	((AbstractButton)c).setBorder(null);
			}
		}
	}

	// Cool little class to reset the tooltip text when the user
	// selects a different item in the combo box.
	private static class IL implements ItemListener
	{	public void itemStateChanged( ItemEvent ie )
		{	JComboBox cb = (JComboBox)ie.getSource();
			// This is a one-shot listener that clears the tooltip and then detaches itself. One
			// instance serves every combo box, so it keeps no per-box state.
			cb.setToolTipText(null);
			cb.removeItemListener(this);
		}
	}

	// An instance of the cool little listener class
	private static final IL m_IL = new IL();
}
