package com.alvator.awt;

import java.awt.event.KeyEvent;

/**
 * Handles the key and focus events that a KeyboardInterface forwards.
 */
public interface KeyTool
{
	void keyPressed(KeyEvent event);

	void keyReleased(KeyEvent event);

	void keyTyped(KeyEvent event);

	void gotFocus();

	void lostFocus();
}
