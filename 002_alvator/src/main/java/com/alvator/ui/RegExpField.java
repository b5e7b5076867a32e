/*
 * Text field plus a side button for entering a regular expression, rechecked on every document
 * change. Each check compiles the text, records whether it compiled and the first line of any
 * error message, and then notifies every Listener with this field. Listeners therefore read isOk
 * and getError for the current text. Action listeners are attached to the button, not to the text
 * field.
 */
package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RegExpField
	extends JPanel
	implements DocumentListener
{
	public RegExpField(String name)
	{
		setName(name);
		m_Text = SwingFactory.newTextField(name + "-field");
		m_Text.getDocument().addDocumentListener(this);
		m_Button = SwingFactory.newDotsButton();
		// Checks once up front so isOk and getError describe the initial text before any edit; no
		// listeners exist yet, so none are called.
		validatePattern();

		setLayout(new BorderLayout());
		add(m_Text, BorderLayout.CENTER);
		add(m_Button, BorderLayout.EAST);
	}

	/**
	 * Forwards only to the two children; the panel's own enabled state is not changed here.
	 */
	public void setEnabled(boolean enabled)
	{
		m_Text.setEnabled(enabled);
		m_Button.setEnabled(enabled);
	}

	public void addActionListener(ActionListener listener)
	{
		m_Button.addActionListener(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		m_Button.removeActionListener(listener);
	}

	public String getText()
	{
		return m_Text.getText();
	}

	public void setText(String text)
	{
		m_Text.setText(text);
	}

	public static interface Listener
	{
		public void patternChanged(RegExpField field);
	}

	public void addListener(Listener listener)
	{
		m_Listeners.add(listener);
	}

	public void removeListener(Listener listener)
	{
		m_Listeners.remove(listener);
	}

	public boolean isOk()
	{
		return m_Ok;
	}

	public String getError()
	{
		return m_Error;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e)
	{
		validatePattern();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e)
	{
		validatePattern();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e)
	{
		validatePattern();
	}

	protected void validatePattern()
	{
		// Cleared first so that a valid pattern leaves getError returning null.
		m_Error = null;
		String pattern = m_Text.getText();

		try
		{
			// If the pattern is not valid an exception will be thrown.
			Pattern.compile(pattern);
			m_Ok = true;
		}
		catch (PatternSyntaxException e)
		{
			m_Ok = false;
			String msg = e.getMessage();
			// PatternSyntaxException messages run over several lines, with the pattern and a caret
			// marker after the description, so only the first line is kept.
			m_Error = msg.split("\n")[0];
		}

		// Listeners are notified for valid and invalid patterns alike.
		for (Iterator<Listener> i = m_Listeners.iterator(); i.hasNext();)
		{
			Listener listener = i.next();
			listener.patternChanged(this);
		}
	}

	private JTextField m_Text;
	private JButton m_Button;
	private boolean m_Ok;
	private String m_Error;
	private List<Listener> m_Listeners = new ArrayList<Listener>();
}
