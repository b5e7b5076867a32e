/*
 * Edits a range attribute as two free-text fields, start and end. setAttribute copies the values
 * in, and getAttribute wraps the text unchanged in a new Range, with no check on content or order.
 */
package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.Range;
import com.alvator.ensemble.I18N;
import com.alvator.ui.LabelledPanel;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel for the start and end of a range attribute.
 */
public class RangePanel implements IDataAttributePanel {
	private LabelledPanel m_Panel; // The panel - simply labels and text fields
	// for the two parts
	private JTextField m_Start;
	private JTextField m_Stop;

	public RangePanel() {
		buildUI();
	}

	public String getType() {
		return "Range";
	}

	public JComponent getComponent() {
		return m_Panel;
	}

	public void setAttribute(DataAttribute attr) {
		Range range = (Range) attr;
		m_Start.setText(range.getStart());
		m_Stop.setText(range.getStop());
	}

	public DataAttribute getAttribute() {
		// The text goes in as typed, so empty fields give a Range with empty start or stop
		// strings.
		return new Range(m_Start.getText(), m_Stop.getText());
	}

	public void setEnabled(boolean enabled) {
		// Both fields become read only rather than disabled, so their text can still be selected.
		m_Start.setEditable(enabled);
		m_Stop.setEditable(enabled);
	}

	/**
	 * Build the panel.
	 */
	protected void buildUI() {
		m_Panel = new LabelledPanel();
		m_Start = new JTextField();
		m_Stop = new JTextField();
		m_Panel.addItem("start", new JLabel(I18N.ENSEMBLE.getString("RangePanel.Start")), m_Start);
		m_Panel.addItem("end", new JLabel(I18N.ENSEMBLE.getString("RangePanel.End")), m_Stop);
		m_Panel.doLayout();
	}
}
