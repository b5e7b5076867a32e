/*
 * Keeps at most one console window, built lazily on the first show and reused until it is closed.
 * The frame ignores the default close so the WL listener can store the panel's table layout first;
 * both close paths, hide and the user closing the window, call ConsolePanel.dispose before
 * disposing the frame, and m_Frame goes back to null so the next show builds a new one.
 */
package com.alvator.arch;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import nucleus.Elixir;

/**
 * Console Manager
 */
public class DefaultConsoleManager implements IConsoleManager {

	/**
	 * @see com.alvator.arch.IConsoleManager#show()
	 */
	@Override
	public void show()
	{
		if (m_Frame == null) {
			ElixirFrame mainFrame = Elixir.get(ElixirFrame.class);
			IApplication app = Elixir.get(IApplication.class);
			String title = Bundle.ARCH.getString("Console.Title"); //$NON-NLS-1$
			m_Frame = new ManagedFrame("Console", app.getTitle() + " " + title); //$NON-NLS-1$ //$NON-NLS-2$
			m_Frame.setIconImage(I18NUtil.getIcon(Bundle.ARCH, "Console").getImage()); //$NON-NLS-1$
			m_Panel = new ConsolePanel();
			m_Frame.getContentPane().add(m_Panel);
			m_Frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			m_Frame.addWindowListener(new WL());
			// The size is set before setLocationRelativeTo, which centers using the current size.
			m_Frame.setSize(500, 400);
			m_Frame.setLocationRelativeTo(mainFrame.getFrame());
			m_Frame.setVisible(true);
		} else {
			// Later calls only restore an iconified frame and request focus.
			if (m_Frame.getState() == Frame.ICONIFIED)
				m_Frame.setState(Frame.NORMAL);
			m_Frame.requestFocus();
		}
	}

	/**
	 * @see com.alvator.arch.IConsoleManager#hide()
	 */
	@Override
	public void hide()
	{
		if (m_Frame != null) {
			m_Panel.dispose();
			m_Frame.dispose();
			m_Frame = null;
		}
	}

	/**
	 * @see com.alvator.arch.IConsoleManager#isShowing()
	 */
	@Override
	public boolean isShowing()
	{
		// True while a frame exists, even if it is iconified.
		return (m_Frame != null);
	}

	JFrame m_Frame;
	ConsolePanel m_Panel;

	private class WL extends WindowAdapter {

		/**
		 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
		 */
		@Override
		public void windowClosing(WindowEvent we)
		{
			m_Panel.dispose();
			we.getWindow().dispose();
		}

		/**
		 * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
		 */
		@Override
		public void windowClosed(WindowEvent we)
		{
			// Runs after dispose, whether it came from windowClosing or hide, so m_Frame is
			// cleared in both cases.
			m_Frame = null;
		}
	}
}
