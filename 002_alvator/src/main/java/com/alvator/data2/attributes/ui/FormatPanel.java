/*
 * Edits a format attribute through a single text field: setAttribute copies the format string in,
 * and getAttribute wraps the current text in a new Format.
 */
package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.Format;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormatPanel implements IDataAttributePanel {
	private JPanel m_Panel;
	private JTextField m_FormatText;

	public FormatPanel() {
		buildUI();
	}

	public String getType() {
		return "Format";
	}

	public JComponent getComponent() {
		return m_Panel;
	}

	public void setAttribute(DataAttribute attr) {
		Format f = (Format) attr;
		m_FormatText.setText(f.getFormat());
	}

	public DataAttribute getAttribute() {
		return new Format(m_FormatText.getText());
	}

	public void setEnabled(boolean enabled) {
		// The field becomes read only rather than disabled, so its text stays selectable.
		m_FormatText.setEditable(enabled);
	}

	/**
	 * Build the panel.
	 */
	protected void buildUI() {
		m_Panel = new JPanel(new BorderLayout());
		m_FormatText = new JTextField();
		// NORTH keeps the one-line field at its preferred height instead of stretching it over the
		// whole panel.
		m_Panel.add(m_FormatText, BorderLayout.NORTH);
	}
}
