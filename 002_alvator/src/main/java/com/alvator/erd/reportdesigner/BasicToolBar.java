/*
 * Wraps a vertical toolbar that cannot be dragged off. Subclasses add buttons through add, which
 * they may override, and build icon-only actions with action.
 */
package com.alvator.erd.reportdesigner;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class BasicToolBar {
	public BasicToolBar(){
		m_ToolBar.setFloatable(false);
	}

	/**
	 * The action has no name and an empty handler, so it supplies only the icon.
	 */
	public Action action(Icon icon){
		return new AbstractAction(null, icon){
			@Override
			public void actionPerformed(ActionEvent e) {}
		};
	}

	public JComponent add(Action action){
		JButton button = new JButton(action);
		m_ToolBar.add(button);
		return button;
	}

	public JToolBar getToolBar(){
		return m_ToolBar;
	}

	private JToolBar m_ToolBar = new JToolBar(SwingConstants.VERTICAL);
}
