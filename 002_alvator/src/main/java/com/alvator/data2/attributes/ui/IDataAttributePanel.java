package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;

import javax.swing.JComponent;

/**
 * One implementation exists per attribute type. getType returns that type's key, such as "Range",
 * and setAttribute casts its argument to the matching class.
 */
public interface IDataAttributePanel {
	/**
	 * Return the type of attribute managed by this component
	 */
	public String getType();

	/**
	 * Return the component - a JComponent - that is used to present the data for
	 * editing, or verifying.
	 */
	public JComponent getComponent();

	/**
	 * Set the state of a data attribute into this component's setting
	 */
	public void setAttribute(DataAttribute attr);

	/**
	 * Get the DataAttribute representing the state of the user's settings in the
	 * tab.
	 */
	public DataAttribute getAttribute();

	/**
	 * Enable or disable editing in this component.
	 * 
	 * @param b If enabled
	 */
	public void setEnabled(boolean b);
}
