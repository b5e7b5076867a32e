/*
 * Builds the application's main window from a ManagedScalaFrame, sizes and centres it, and sends
 * error, warning and info messages to the log and to message dialogs. A stack of open modal
 * dialogs is shared by showModal, isModalShowing and the cursor methods, so the wait cursor goes
 * on the topmost dialog. setArrowCursor wakes any thread blocked in waitForArrowCursor. Closing
 * the window runs through WL, which disposes the frame only when saveAnyChanges succeeds; the
 * resulting close event then exits the process.
 */
package com.alvator.arch;

import com.alvator.i18n.Bundle;
import com.alvator.ui.CursorUtil;
import com.alvator.ui.NarrowOptionPane;
import com.alvator.ui.property.IApplyRepainter;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import nucleus.Elixir;

import scala.swing.Frame;

public class DesignerFrame implements ElixirFrame, IErrorHandler, IApplyRepainter
{
	public DesignerFrame(IApplication app)
	{
		m_ScalaFrame = new ManagedScalaFrame("MainFrame", app.getTitle());
		m_Frame = m_ScalaFrame.getFrame();
		
		// Closing must not hide the frame by itself, so the window listener can refuse to close
		// when a pre-saver declines.
		m_Frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		// Calculate the bounds of the pc screen
    
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The height is also chosen from the screen width: a 1280-wide screen gives 1024x768,
		// while exactly 1024 gives 800x600 because the test is strictly greater.
		int width  = (screenSize.width > 1024 ? 1024 : 800);
		int height = (screenSize.width > 1024 ? 768 : 600);
		// Centring example: a 1280x1024 screen with a 1024x768 frame gives x = 128 and y = 128.
		int x = (screenSize.width - width) / 2;
		int y = (screenSize.height - height) / 2;

		m_Frame.setBounds(x, y, width, height);
		m_Frame.setIconImage(app.getFrameIcon());
		
		m_Frame.addWindowListener(new WL());
  
		registerAccelerators();
	}

	@Override
	public void setProgressDisplayer(IProgressDisplayer progressDisplayer)
	{
		m_ProgressDisplayer = progressDisplayer;
	}
	
	@Override
	public String getFrameProperty(String name)
	{
		return null;
	}
	
	@Override
	public void error(String msg)
	{
		m_Log.error(msg);
		NarrowOptionPane.showMessageDialog(getFrame(), msg, m_Error, JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void userError(String msg)
	{
		// Unlike error and warn, a user error is shown but not logged.
		NarrowOptionPane.showMessageDialog(getFrame(), msg, m_Error, JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void warn(String msg)
	{
		m_Log.warn(msg);
		NarrowOptionPane.showMessageDialog(getFrame(), msg, m_Warning, JOptionPane.WARNING_MESSAGE);
	}

	public void info(String msg)
	{
		m_Log.info(msg);
		NarrowOptionPane.showMessageDialog(getFrame(), msg, m_Information, JOptionPane.INFORMATION_MESSAGE);
	}
	
	@Override
	public void error(String msg, Throwable t)
	{
		m_Log.error(msg, t);
		NarrowOptionPane.showMessageDialog(getFrame(), msg, m_Error, JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void setProgress(String cmd)
	{
		// Progress messages are dropped until setProgressDisplayer has been called.
		if (m_ProgressDisplayer != null)
		{
			m_ProgressDisplayer.setProgress(cmd);
		}
	}

	@Override
	public void setWaitCursor()
	{
		// While a modal dialog is open, the main frame is blocked, so the cursor change targets
		// the dialog on top of the stack.
		if (m_WindowStack.size() > 0)
		{
			CursorUtil.startWaitCursor(m_WindowStack.peek().getRootPane());
		}
		else
		{
			CursorUtil.startWaitCursor(getFrame().getRootPane());
		}
	}

	@Override
	public void setArrowCursor()
	{
		if (m_WindowStack.size() > 0)
		{
			CursorUtil.stopWaitCursor(m_WindowStack.peek().getRootPane());
		}
		else
		{
			CursorUtil.stopWaitCursor(getFrame().getRootPane());
		}

		synchronized(m_ArrowCursorSignal)
		{
			// notifyAll releases every thread waiting in waitForArrowCursor, not just one.
			m_ArrowCursorSignal.notifyAll();
		}
	}

	public void waitForArrowCursor()
	{
		synchronized (m_ArrowCursorSignal)
		{
			try
			{
				// Waits for the next setArrowCursor call after entering; there is no flag, so a
				// notification sent earlier is not seen.
				m_ArrowCursorSignal.wait();
			}
			catch (InterruptedException e)
			{
				m_Log.debug("waitForArrowCursor interrupted");
				// Restores the interrupt status so callers can still see the interruption.
				Thread.currentThread().interrupt();
			}
		}
	}
	
	// Show this wizard
    
	@Override
	public void showWizard(IWizard wizard)
	{
		showModal(new WizardDialog(getFrame(), wizard));
	}
	
	// Show this dialog modal to the frame
    
	@Override
	public void showModal(JDialog dialog)
	{
		IViewModel model = Elixir.get(IViewModel.class);
		IPanelView view = model.getCurrentView();
		
		if (view != null)
		{
			// The current view is made inactive for the whole time the dialog is up.
			view.setCurrent(false);
		}
		
		// The push comes before setVisible because a modal setVisible blocks until the dialog
		// closes, and during that time isModalShowing and the cursor methods must see the dialog.
		m_WindowStack.push(dialog);
		
		try
		{
			dialog.setModal(true);
			dialog.setVisible(true);
			
			if (dialog instanceof WizardDialog)
			{
				WizardDialog wizDialog = (WizardDialog)dialog;
				// A wizard closed without finishing leaves the previous view inactive, though
				// refreshView still runs.
				if (!wizDialog.getWizard().isFinished())
				{
					view = null;
				}
			}
		}
		finally
		{
			// The finally block pops the dialog and refreshes the view even when showing the
			// dialog throws.
			m_WindowStack.pop();
			
			if (view != null)
			{
				view.setCurrent(true);
			}
			
			model.refreshView();
		}
	}

	@Override
	public boolean isModalShowing()
	{
		return !m_WindowStack.isEmpty();
	}

	@Override
	public void applyRepaint()
	{
		IViewModel model = Elixir.get(IViewModel.class);
		model.refreshView();
	}

	@Override
	public JFrame getFrame()
	{
		return m_Frame;
	}

	@Override
	public Frame getScalaFrame()
	{
		return m_ScalaFrame;
	}

	// Register accelerator keys
    
	protected void registerAccelerators()
	{
		KeyStroke closeSelector = KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK);
		KeyStroke leftSelector  = KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, InputEvent.CTRL_DOWN_MASK);
		KeyStroke rightSelector = KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.CTRL_DOWN_MASK);
		
		JComponent c = (JComponent)m_Frame.getContentPane();
		// WHEN_IN_FOCUSED_WINDOW makes Ctrl+F4, Ctrl+] and Ctrl+[ work whichever component inside
		// the frame has focus.
		InputMap iMap = c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap aMap = c.getActionMap();
		
		iMap.put(closeSelector, "CloseViewAction");
		aMap.put("CloseViewAction", new CloseViewAction());

		iMap.put(rightSelector, "NextViewAction");
		aMap.put("NextViewAction", new NextViewAction());

		iMap.put(leftSelector, "PrevViewAction");
		aMap.put("PrevViewAction", new PrevViewAction());
	}

	/**
	 * Stops at the first pre-saver that returns false, in which case no state holder is saved;
	 * otherwise every state holder saves and the result is true.
	 */
	protected boolean saveAnyChanges()
	{
		Iterator preSavers = ElixirJ.getAll(IPreSaver.class).iterator();

		while (preSavers.hasNext())
		{
			IPreSaver next = (IPreSaver)preSavers.next();
			if (!next.preSaveAnyChanges())
			{
				return(false);
			}
		}

		Iterator stateHolders = ElixirJ.getAll(IStateHolder.class).iterator();

		while (stateHolders.hasNext())
		{
			IStateHolder stateHolder = (IStateHolder)stateHolders.next();
			stateHolder.saveAnyChanges();
		}
		
		return(true);
	}

	ManagedScalaFrame m_ScalaFrame;
	JFrame m_Frame;
	private IProgressDisplayer m_ProgressDisplayer;
	/**
	 * Open modal dialogs; the most recently shown one is on top.
	 */
	private Stack<JDialog> m_WindowStack = new Stack<JDialog>();
	/**
	 * Monitor object shared by setArrowCursor and waitForArrowCursor.
	 */
	private String m_ArrowCursorSignal = "ArrowCursorSignal";
	
	private String m_Error = Bundle.ARCH.getString("Error");
	private String m_Warning = Bundle.ARCH.getString("Warning");
	private String m_Information = Bundle.ARCH.getString("Information");
    
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DesignerFrame.class);
    
	// Allow exit if no changes or changes saved
	
	private class WL extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent e)
		{
			// If saving is refused, the frame stays open.
			if (saveAnyChanges())
			{
				// Hide console if active
                    
				IConsoleManager consoleManager = Elixir.get(IConsoleManager.class);
				if (consoleManager != null)
				{
					consoleManager.hide();
				}
				
				// Disposing the frame produces the WINDOW_CLOSED event that windowClosed turns
				// into process exit.
				m_Frame.dispose();
			}
		}

		@Override
		public void windowClosed(WindowEvent event)
		{
			// Ends the whole program with status 0 once the main frame is closed.
			System.exit(0);
		}
	}
}
