package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.PrimaryKey;
import com.alvator.ensemble.I18N;
import com.alvator.ui.LabelledPanel;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel for the sequence of a primary key attribute.
 */
public class PrimaryKeyPanel implements IDataAttributePanel {
	private LabelledPanel m_Panel; // The panel - a label and a spinner
	// for the sequence
	private JSpinner m_PKeySequence; // Primary key sequence within the set

	public PrimaryKeyPanel() {
		buildUI();
	}

	public String getType() {
		return "PrimaryKey";
	}

	public JComponent getComponent() {
		return m_Panel;
	}

	public void setAttribute(DataAttribute attr) {
		PrimaryKey primaryKey = (PrimaryKey) attr;
		m_PKeySequence.setValue(primaryKey.getSequence());
	}

	public DataAttribute getAttribute() {
		// The cast holds because the spinner model was built from int arguments, so its values are
		// Integers.
		Integer value = (Integer) m_PKeySequence.getValue();
		return new PrimaryKey(value.intValue());
	}

	public void setEnabled(boolean enabled) {
		m_PKeySequence.setEnabled(enabled);
	}

	/**
	 * Build the panel.
	 */
	protected void buildUI() {
		m_Panel = new LabelledPanel();
		// Initial value 0, range 0 to 10 in steps of 1, so the spinner offers sequences 0 through
		// 10 only.
		m_PKeySequence = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
		m_Panel.addItem("sequence", new JLabel(I18N.ENSEMBLE.getString("PrimaryKeyPanel.Sequence")), m_PKeySequence);
		m_Panel.doLayout();
	}
}
