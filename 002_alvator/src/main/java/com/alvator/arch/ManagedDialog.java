/*
 * Dialog that restores its saved geometry under a name when it is first made displayable, and
 * stores it again when the window is closed.
 */
package com.alvator.arch;

import com.alvator.ui.EscapableDialog;

import java.awt.AWTEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import nucleus.Elixir;

public class ManagedDialog extends EscapableDialog
{
	private static final long serialVersionUID = 1L;

	// Constructor

	public ManagedDialog(String name, JFrame frame, String title, boolean modal)
	{
		super(frame, modal);
		setTitle(title);
		m_Name = name;
		// Enables window events so processWindowEvent receives them even without registered
		// listeners.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		IUser user = Elixir.get(IUser.class);
		user.loadFrameData(m_Name, this);
	}
	
	// Normally dispose()
	
	public void cancel()
	{
		dispose();
	}
	
	// Save location when closed
	
	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		// Saves on WINDOW_CLOSED, which follows dispose, so both cancel and a normal close record
		// the geometry.
		if (e.getID() == WindowEvent.WINDOW_CLOSED)
		{
			IUser user = Elixir.get(IUser.class);
			user.saveFrameData(m_Name, this);
		}
		
		super.processWindowEvent(e);
	}
	
	protected String m_Name;
}
