/*
 * Edits a nullable attribute with one check box: setAttribute ticks it from isNullable, and
 * getAttribute returns a new Nullable that matches the tick.
 */
package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.Nullable;
import com.alvator.ensemble.I18N;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class NullablePanel implements IDataAttributePanel {
	private JPanel m_Panel;
	private JCheckBox m_Nullable;

	public NullablePanel() {
		buildUI();
	}

	public String getType() {
		return "Nullable";
	}

	public JComponent getComponent() {
		return m_Panel;
	}

	public void setAttribute(DataAttribute attr) {
		Nullable a = (Nullable) attr;
		// The cast fails with ClassCastException if the attribute is not a Nullable.
		m_Nullable.setSelected(a.isNullable());
	}

	public DataAttribute getAttribute() {
		return new Nullable(m_Nullable.isSelected());
	}

	public void setEnabled(boolean enabled) {
		m_Nullable.setEnabled(enabled);
	}

	/**
	 * Build the panel.
	 */
	protected void buildUI() {
		m_Panel = new JPanel(new BorderLayout());
		m_Nullable = new JCheckBox(I18N.ENSEMBLE.getString("NullablePanel.NullAllowed"));
		// NORTH keeps the check box at its natural height at the top instead of centering it in a
		// stretched area.
		m_Panel.add(m_Nullable, BorderLayout.NORTH);
	}
}
