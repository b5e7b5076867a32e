/*
 * Edits an enumeration attribute as a list of choices typed one per line, plus a nominal or
 * ordinal choice. The constructor builds the widgets once. setAttribute loads an Enumeration into
 * them, and getAttribute builds a new Enumeration from whatever the text area and radio buttons
 * hold at that moment, so both can be called repeatedly on the same instance.
 */
package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.Enumeration;
import com.alvator.ensemble.I18N;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EnumerationPanel implements IDataAttributePanel {
	private JPanel m_Panel;
	private JTextArea m_EnumerationText;
	private JRadioButton m_Nominal;
	private JRadioButton m_Ordinal;

	public EnumerationPanel() {
		buildUI();
	}

	public String getType() {
		return "Enumeration";
	}

	public JComponent getComponent() {
		return m_Panel;
	}

	public void setAttribute(DataAttribute attr) {
		// The choices are joined with newlines so each shows on its own line, the same separator
		// getChoices splits on when reading them back; the cast fails with ClassCastException for
		// any other attribute type.
		String text = StringUtil.concat(((Enumeration) attr).getChoices(), '\n');
		m_EnumerationText.setText(text);
		// Any type other than exactly "Nominal" selects the ordinal button.
		if ("Nominal".equals(((Enumeration) attr).getType()))
			m_Nominal.setSelected(true);
		else
			m_Ordinal.setSelected(true);
	}

	public DataAttribute getAttribute() {
		// Only nominal or ordinal is chosen here, since the two buttons share a button group.
		if (m_Nominal.isSelected())
			return Enumeration.newNominal(getChoices(m_EnumerationText));
		else
			return Enumeration.newOrdinal(getChoices(m_EnumerationText));
	}

	public void setEnabled(boolean enabled) {
		m_Nominal.setEnabled(enabled);
		m_Ordinal.setEnabled(enabled);
		// The text area is made read only instead of disabled, so the choices can still be
		// scrolled and selected when editing is off.
		m_EnumerationText.setEditable(enabled);
	}

	/**
	 * Build the panel.
	 */
	protected void buildUI() {
		m_Panel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel(new GridLayout(2, 1));
		topPanel.add(new JLabel(I18N.ENSEMBLE.getString("EnumerationPanel.OnePerLine")));
		JPanel typePanel = new JPanel();
		m_Nominal = new JRadioButton(I18N.ENSEMBLE.getString("EnumerationPanel.Nominal"));
		m_Ordinal = new JRadioButton(I18N.ENSEMBLE.getString("EnumerationPanel.Ordinal"));
		ButtonGroup group = new ButtonGroup(); // Add to ensure one only..
		group.add(m_Nominal);
		group.add(m_Ordinal);
		// Nominal is the default, so a panel never given an attribute produces a nominal
		// enumeration.
		m_Nominal.setSelected(true);
		typePanel.add(m_Nominal);
		typePanel.add(m_Ordinal);
		topPanel.add(typePanel);
		m_Panel.add(topPanel, BorderLayout.NORTH);
		m_EnumerationText = new JTextArea(10, 30);
		m_EnumerationText.setLineWrap(false);
		// Added with no constraint, so BorderLayout puts the scroll pane in the center, where it
		// takes all the space left below the top panel.
		m_Panel.add(new JScrollPane(m_EnumerationText));
	}

	protected List<String> getChoices(JTextArea text) {
		return StringUtil.listOfSubstrings(text.getText(), '\n');
	}
}
