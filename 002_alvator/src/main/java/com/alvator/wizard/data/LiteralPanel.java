/*
 * Edits literal text for a control in a scrolling text pane and returns that text unchanged as a
 * Literal control source.
 */
package com.alvator.wizard.data;

import com.alvator.report2.raw.model.ControlSource;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class LiteralPanel extends JPanel implements IDataPanel
{
	private JTextPane m_Editor;

	public LiteralPanel(ControlSource source)
	{
		m_Editor = new JTextPane();
		setLayout(new BorderLayout());
		add(new JScrollPane(m_Editor));
		setText(source.getText());
	}

	public ControlSource getControlSource()
	{
		ControlSource ret = new ControlSource();

		ret.setType("Literal");
		ret.setText(m_Editor.getText());

		return ret;
	}

	/**
	 * JPanel does not pass its enabled state down to its children, so the editor is switched too.
	 */
	public void setEnabled(boolean flag)
	{
		super.setEnabled(flag);
		m_Editor.setEnabled(flag);
	}

	public void setText(String text)
	{
		m_Editor.setText(text);

		// Scrolls back to the top-left after loading, so long text opens at its start.
		m_Editor.scrollRectToVisible(new Rectangle(0,0,0,0));
	}
}
