package com.alvator.awt;

import java.awt.event.KeyEvent;

/**
 * Handles the key and focus events that a KeyboardInterface forwards. Every handler does nothing
 * here; tools override the events they use.
 */
public class KeyTool
{
	public void keyPressed(KeyEvent event)
	{
	}

	public void keyReleased(KeyEvent event)
	{
	}

	public void keyTyped(KeyEvent event)
	{
	}

	public void gotFocus()
	{
	}

	public void lostFocus()
	{
	}
}
