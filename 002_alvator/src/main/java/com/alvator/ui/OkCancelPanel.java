/*
 * Right-aligned row of OK and Cancel buttons whose actions are built through CodeBlock from the
 * given object with the names "ok" and "cancel". The getters expose the buttons for further setup.
 */
package com.alvator.ui;

import com.alvator.util.CodeBlock;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class OkCancelPanel
	extends JPanel
{
	public OkCancelPanel(Object o)
	{
		setLayout(new FlowLayout(FlowLayout.RIGHT));

		m_Ok = SwingFactory.newOkButton(new CodeBlock(o, "ok"));
		m_Cancel = SwingFactory.newCancelButton(new CodeBlock(o, "cancel"));

		add(m_Ok);
		add(m_Cancel);
	}

	public JButton getOk()
	{
		return m_Ok;
	}

	public JButton getCancel()
	{
		return m_Cancel;
	}

	private final JButton m_Ok;
	private final JButton m_Cancel;
}
