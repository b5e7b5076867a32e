/*
 * Renders combo entries as section names: the default label keeps its selection and focus colours,
 * then its text is replaced by the Section's name, or left blank for a null entry.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.report2.raw.model.Section;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** Combo list renderer for Sections */

public class SectionComboRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object arg, int index, boolean isSelected, boolean cellHasFocus)
	{
		JLabel label = (JLabel) super.getListCellRendererComponent(list, arg, index, isSelected, cellHasFocus);
		if (arg != null)
									label.setText(((Section) arg).getName());
		else
			label.setText("");
		return label;
	}
}
