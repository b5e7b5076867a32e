/*
 * Frame that restores its saved geometry under a name in addNotify, and stores it when the user
 * starts closing the window.
 */
package com.alvator.arch;

import java.awt.AWTEvent;
import java.awt.HeadlessException;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import nucleus.Elixir;

public class ManagedFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

	// Constructors

	public ManagedFrame(String name) throws HeadlessException
	{
		super();
		m_Name = name;
		// Lets processWindowEvent see window events without listeners.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	
	public ManagedFrame(String name, String title) throws HeadlessException
	{
		super(title);
		m_Name = name;
	}
	
	@Override
	public void addNotify()
	{
		super.addNotify();
		IUser user = Elixir.get(IUser.class);
		user.loadFrameData(m_Name, this);
	}
	
	// Save location when closing
	
	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		// Saves on WINDOW_CLOSING, while the frame still has its size and position, and before the
		// default close handling runs.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			IUser user = Elixir.get(IUser.class);
			user.saveFrameData(m_Name, this);
		}
		
		super.processWindowEvent(e);
	}
	
	protected String m_Name;
}
