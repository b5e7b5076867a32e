package com.alvator.awt;

import javax.swing.JPanel;

/**
 * One tab of a PropertyDialog.
 */
public abstract class PropertyPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * The tab title.
	 */
	public abstract String getPanelName();

	/**
	 * False keeps the dialog open.
	 */
	public abstract boolean verify();

	public abstract void apply();
}
