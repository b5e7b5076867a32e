/*
 * Vertical toolbar of toggle buttons for selection, label, line and rectangle. Only one button can
 * be pressed at a time, and selection is pressed at start.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.icons.ERDIcons;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class AnnotationToolBar extends BasicToolBar {
	public AnnotationToolBar(){
		add(action(ERDIcons.LABEL));
		add(action(ERDIcons.LINE));
		add(action(ERDIcons.RECTANGLE));
		m_Selection.setSelected(true);
	}

	public JComponent add(Action action){
		JToggleButton button = new JToggleButton(action);
		m_ButtonGroup.add(button);
		getToolBar().add(button);
		return button;
	}

	private ButtonGroup m_ButtonGroup = new ButtonGroup();
	/**
	 * Field initializers run before the constructor body, so this selection button is added first.
	 * m_ButtonGroup must be declared above this field to be non-null here.
	 */
	private JToggleButton m_Selection = (JToggleButton)add(action(ERDIcons.SELECTION));
}
