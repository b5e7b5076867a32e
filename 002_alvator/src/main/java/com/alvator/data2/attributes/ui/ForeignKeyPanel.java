package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.ForeignKey;
import com.alvator.ensemble.I18N;
import com.alvator.ui.LabelledPanel;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel showing a foreign key attribute: the table, column and sequence, all
 * read only.
 */
public class ForeignKeyPanel implements IDataAttributePanel {
	private LabelledPanel m_Panel; // The panel - simply labels and text fields
	// for the three parts
	private JTextField m_FKeyTable; // Foreign key to another table
	private JTextField m_FKeyColumn; // Foreign key column
	private JTextField m_FKeySequence; // Foreign key sequence within the set

	public ForeignKeyPanel() {
		buildUI();
	}

	public String getType() {
		return "ForeignKey";
	}

	public JComponent getComponent() {
		return m_Panel;
	}

	public void setAttribute(DataAttribute attr) {
		ForeignKey fKey = (ForeignKey) attr;
		m_FKeyTable.setText(fKey.getTable());
		m_FKeyColumn.setText(fKey.getColumn());
		// The sequence is shown as decimal text and parsed back in getAttribute.
		m_FKeySequence.setText(String.valueOf(fKey.getSequence()));
	}

	public DataAttribute getAttribute() {
		// A sequence that is empty or not an integer becomes 0, and the parse exception is
		// dropped.
		int sequence = 0;
		try {
			sequence = Integer.parseInt(m_FKeySequence.getText());
		} catch (Exception ex) {
		}
		return new ForeignKey(m_FKeyTable.getText(), m_FKeyColumn.getText(), sequence);
	}

	/**
	 * Does nothing, because buildUI already makes every field read only, whatever the mode.
	 */
	public void setEnabled(boolean enabled) {
		// The fields always stay read only
	}

	/**
	 * Build the panel.
	 */
	protected void buildUI() {
		m_Panel = new LabelledPanel();
		m_FKeyTable = new JTextField();
		m_FKeyColumn = new JTextField();
		m_FKeySequence = new JTextField();
		// The notice is placed as the value of the note row.
		JLabel info = new JLabel(I18N.ENSEMBLE.getString("ForeignKeyPanel.NotEditable"));
		m_Panel.addItem("table", new JLabel(I18N.ENSEMBLE.getString("ForeignKeyPanel.Table")), m_FKeyTable);
		m_Panel.addItem("column", new JLabel(I18N.ENSEMBLE.getString("ForeignKeyPanel.Column")), m_FKeyColumn);
		m_Panel.addItem("sequence", new JLabel(I18N.ENSEMBLE.getString("ForeignKeyPanel.Sequence")), m_FKeySequence);
		m_Panel.addItem("note", new JLabel(I18N.ENSEMBLE.getString("ForeignKeyPanel.Note")), info);
		m_Panel.doLayout();
		m_FKeyTable.setEditable(false);
		m_FKeyColumn.setEditable(false);
		m_FKeySequence.setEditable(false);
	}
}
