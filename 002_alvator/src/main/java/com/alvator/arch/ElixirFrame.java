package com.alvator.arch;

import com.alvator.ui.wizard.IWizard;

import javax.swing.JDialog;
import javax.swing.JFrame;

import scala.swing.Frame;

/**
 * The main Elixir frame. It manages the Wait cursor, calling a wizard, calling a
 * modal dialog, frame properties, as well as access to the internal JFrame instance.
 */

public interface ElixirFrame
{
	void setWaitCursor();
	void setArrowCursor();

	void showWizard(IWizard wizard);
	/**
	 * Blocks until the dialog is closed.
	 */
	void showModal(JDialog dialog);
	
	/**
	 * True while a dialog shown by showModal is still open.
	 */
	boolean isModalShowing();

	JFrame getFrame();
	Frame getScalaFrame();

	// Get a named property of the frame

	String getFrameProperty(String name);
	
	void setProgressDisplayer(IProgressDisplayer progressDisplayer);
}
