/*
 * Shows one component at a time in an undecorated window that covers the default screen. The state
 * is static, so a new call replaces the previous window. Escape, or hideFullScreen, disposes it.
 */
package com.alvator.arch;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;

public class FullScreen
{
	public static void showFullScreen(JComponent c)
	{
		if (m_Window != null)
		{
			// Only one full-screen window exists; the older one is disposed before the new one is
			// built.
			m_Window.dispose();
		}

		m_Current = c;
		
		m_Window = new JWindow();
		JRootPane rp = m_Window.getRootPane();

		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape trigger while focus is anywhere inside
		// the window.
		InputMap iMap = rp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),"toggleFullScreen");
		ActionMap aMap = rp.getActionMap();
		aMap.put("toggleFullScreen", new ToggleFullScreen());

		m_Window.getContentPane().add(m_Current);
		GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gDev = gEnv.getDefaultScreenDevice();
		DisplayMode dm = gDev.getDisplayMode();

		// The size comes from the current display mode, for example 1920x1080, placed at the
		// origin.
		m_Window.setBounds(0, 0, dm.getWidth(), dm.getHeight());
		m_Window.validate();
		m_Window.setVisible(true);
		m_Window.requestFocus();
	}
	
	public static void hideFullScreen()
	{
		if (m_Window != null)
		{
			m_Current = null;
			m_Window.dispose();
		}
	}
	
	private static class ToggleFullScreen extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			hideFullScreen();
		}
	}

	private static JComponent m_Current;
	private static JWindow m_Window;
}
