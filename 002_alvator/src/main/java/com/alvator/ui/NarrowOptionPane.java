/*
 * Shows message dialogs through a JOptionPane subclass whose line width is set per instance and
 * defaults to 100 characters. The static helpers build the pane and its dialog on the Swing event
 * thread. They run directly when already on that thread and otherwise block the caller through
 * invokeAndWait.
 */
package com.alvator.ui;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NarrowOptionPane
	extends JOptionPane
{
	public static final int DEFAULT_CHARS_PER_LINE = 100;

	public static void showMessageDialog(
		final JFrame frame,
		final String msg,
		final String title,
		final int type)
	{
		showMessageDialog(frame, msg, title, type, DEFAULT_CHARS_PER_LINE);
	}

	public static void showMessageDialog(
		final JFrame frame,
		final String msg,
		final String title,
		final int type,
		final int charsPerLine)
	{
		Runnable dialog =
			new Runnable()
		{
			public void run()
			{
				NarrowOptionPane pane = new NarrowOptionPane(charsPerLine);

				pane.setMessage(msg);
				pane.setMessageType(type);

				JDialog dlg = pane.createDialog(frame, title);
				dlg.setVisible(true);
			}
		};

		if (SwingUtilities.isEventDispatchThread())
		{
			dialog.run();
		}
		else
		{
			// Failures from invokeAndWait, such as interruption, are printed and not rethrown.
			try
			{
				SwingUtilities.invokeAndWait(dialog);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public NarrowOptionPane(int charsPerLine)
	{
		m_CharsPerLine = charsPerLine;
	}

	/**
	 * JOptionPane reads this when laying out the message to decide where long text wraps.
	 */
	public int getMaxCharactersPerLineCount()
	{
		return m_CharsPerLine;
	}

	private int m_CharsPerLine;
}
