/*
 * Edits a script with JavaScript highlighting and stores it as a Script control source whose text
 * always begins with an equals sign.
 */
package com.alvator.wizard.data;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.raw.model.ControlSource;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.StyledEditorKit;

public class ScriptPanel extends JPanel implements IDataPanel
{
	protected JEditor m_Editor;

	public ScriptPanel(ControlSource source)
	{
		m_Editor = new JEditor("", REJavaScriptTypes.kit());

		setLayout(new BorderLayout());
		add(new JScrollPane(m_Editor));

		// Expects non-null source text. The text is trimmed and one leading = is dropped for
		// editing, so =a+b shows as a+b.
		String text = source.getText().trim();

		if (text.startsWith("="))
		{
			text = text.substring(1);
		}

		try
		{
			m_Editor.setText(text);
		}
		catch(Throwable t)
		{
			m_Editor.setEditorKit(new StyledEditorKit());
			m_Editor.setText(text);
		}
	}

	public void setEnabled(boolean flag)
	{
		super.setEnabled(flag);
		m_Editor.setEnabled(flag);
	}

	public ControlSource getControlSource()
	{
		ControlSource ret = new ControlSource();

		ret.setType("Script");

		String text = m_Editor.getText().trim();

		// The = is added back unless it is already there, so a+b saves as =a+b and an empty editor
		// saves as =.
		if (text.startsWith("=") == false)
		{
			text = "=" + text;
		}

		ret.setText(text);

		return ret;
	}
}
