/*
 * Data panel that holds a literal control source as free text in an editor pane. getControlSource
 * builds a new Literal source each time from the trimmed text, so leading and trailing whitespace
 * is dropped; input always counts as valid, and double-click listeners are ignored.
 */
package com.alvator.chart2.ui;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LiteralPanel extends JPanel implements IDataPanel {
	
	public LiteralPanel() {
		setLayout(new BorderLayout());
		add(new JScrollPane(m_Editor));
	}
	
	public boolean isOk() {
		return true;
	}
	
	public void setControlSource(ControlSource controlSource) {
		String literal = controlSource.getText();
		m_Editor.setText(literal);
	}
	
	public ControlSource getControlSource() {
		ControlSource controlSource = new ControlSource();
		controlSource.setType("Literal");
		String text = m_Editor.getText().trim();
        controlSource.setText(text);
        return controlSource;
	}

	public void addDoubleClickListener(DoubleClickListener listener) {
	}

	public void update(IWizard wizard) {
		m_Editor.setEnabled(!wizard.isReadOnly());
	}
	
	private JEditorPane m_Editor = new JEditorPane();
}
