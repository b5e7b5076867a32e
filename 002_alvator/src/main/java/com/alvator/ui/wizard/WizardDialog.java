/*
 * Modal dialog that shows one wizard page at a time, with a message bar above and navigation
 * buttons below. The constructor attaches itself as the wizard's container, builds the bars and
 * shows the starting page. After that, every page switch and every updateButtons call re-reads the
 * wizard to enable Previous, Next and Finish. Buttons, key bindings and the wizard's navigator all
 * go through previous, next, finish and cancel, which act only when the matching button is
 * enabled. Finish and Cancel close the dialog only if the wizard accepts them, and closing also
 * disposes the wizard.
 */
package com.alvator.ui.wizard;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class WizardDialog extends JDialog implements IWizardContainer {
	// ======================================================================
	// Constructors
	// ======================================================================
	public WizardDialog(JFrame parent,IWizard wizard) {
		// Modal, so setVisible(true) blocks the caller until the dialog is hidden or disposed.
		super(parent,true);
		setTitle("Wizard");
		// The close box is routed to cancel() through WL, so the wizard can refuse to close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WL());
		m_Parent = parent;
		m_Wizard = wizard;
		// Order matters: the container must be set before pages fire updates, and buildUI must run
		// before showPage, which uses m_Finish and m_Message.
		m_Wizard.setContainer(this);
		buildUI();
		showPage(m_Wizard.getStartingPage());
	}
	
	public IWizard getWizard() {
		return(m_Wizard);
	}
	
	@Override public void setVisible(boolean state) {
		if(!state) {
			super.setVisible(false);
			return;
		}
		// The standard size is 520 by 440; otherwise the wizard's own size is used, or the dialog
		// is packed when the wizard gives none. Sizing comes before setLocationRelativeTo so that
		// centring uses the final size.
		if(m_Wizard.isStandardSize()) setSize(STANDARD_SIZE);
		else {
			Dimension size = m_Wizard.getSize();
			if(size == null) pack();
			else setSize(size);
		}
		setLocationRelativeTo(m_Parent);
		super.setVisible(true);
	}
	
	// ======================================================================
	// IWizardContainer implementation
	// ======================================================================	
	public IWizardPage getCurrentPage() {
		return(m_CurrentPage);
	}

	public void showPage(IWizardPage page) {		
		// The old page's component is removed before the new one goes into CENTER, since a
		// BorderLayout region holds only one component.
		if(m_CurrentPage!= null) {
			m_CurrentPage.setVisible(false);
			if(m_CurrentPage.getComponent()!= null) getContentPane().remove(m_CurrentPage.getComponent());
		}

		m_CurrentPage = page;
		Component w = m_CurrentPage.getComponent();
		// A page without a component leaves the centre empty but still refreshes the buttons,
		// message and title.
		if(w!= null) {
			getContentPane().add(w,BorderLayout.CENTER);
			m_CurrentPage.setVisible(true);
			validate();
		}
		
		updateButtons();
		updateMessage();
		updateTitleBar();
		repaint();
	}
	
	public void updateButtons() {
		IWizardPage page = getCurrentPage();
		// Without Previous and Next buttons, as in OnePageWizard, only Finish is updated; Cancel
		// is never disabled here.
		if(m_Previous!= null) m_Previous.setEnabled(page.getPreviousPage()!= null);
		if(m_Next!= null)     m_Next.setEnabled(m_Wizard.canFlipToNextPage(page));
		m_Finish.setEnabled(m_Wizard.canFinish());
	}
	
	public void updateMessage() {
		IWizardPage page = getCurrentPage();

		m_Message.setTitle(page.getTitle());
		m_Message.setIcon(page.getIcon());
		m_Message.setMessage(page.getMessage());
		m_Message.setError(page.getError());

		m_Message.repaint();
	}

	public void updateTitleBar() {
		setTitle(m_Wizard.getWindowTitle());
	}

	// ======================================================================
	// Guts
	// ======================================================================
	protected void buildUI() {
		JComponent       content = (JComponent)getContentPane();
		JRootPane        root    = getRootPane();
		ActionMap 		 am      = root.getActionMap();
		// The bindings sit on the root pane for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Alt+Left,
		// Alt+Right, Alt+Enter and Escape work wherever focus is inside the dialog.
		InputMap 	     im      = root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				
		m_Message = new WizardMessageBar();
		content.add(m_Message,BorderLayout.NORTH);
		
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		if(m_Wizard.needsPreviousAndNextButtons()) {
			PreviousAction pa = new PreviousAction();
			m_Previous = new JButton(pa);
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,InputEvent.ALT_DOWN_MASK),"previous");
			am.put("previous",pa);
			buttons.add(m_Previous);
			
			NextAction na = new NextAction();
			m_Next = new JButton(na);
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,InputEvent.ALT_DOWN_MASK),"next");
			am.put("next",na);
			buttons.add(m_Next);
		}
		
		FinishAction fa = new FinishAction();
		m_Finish = new JButton(fa);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,InputEvent.ALT_DOWN_MASK),"finish");
		am.put("finish",fa);
		buttons.add(m_Finish);
		
		CancelAction ca = new CancelAction();
		m_Cancel = new JButton(ca);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),"cancel");
		am.put("cancel",ca);
		buttons.add(m_Cancel);
		
		content.add(buttons,BorderLayout.SOUTH);
	}
		
	public void previous() {
		// Key bindings invoke the actions directly even when a button is disabled, so the button's
		// enabled state is checked again here.
		if(m_Previous.isEnabled()) {
			try {
				showPage(getCurrentPage().getPreviousPage());
			}
			catch(Exception e) {
				// Any exception is logged rather than propagated to the event thread.
				m_Log.error("previous error: " + e,e);
			} 	
		}
	}
	
	public void next() {
		if(m_Next.isEnabled()) {		
			try {				
				IWizardPage oldPage = getCurrentPage();
				IWizardPage page    = m_Wizard.getNextPage(oldPage);

				if(page!= null && oldPage!= page) {
					// Recording the page left behind makes Previous retrace the path actually
					// taken, even when a page can be reached from several others.
					page.setPreviousPage(oldPage);
					showPage(page);
				}
			}
			catch(Exception e) {
				m_Log.error("next error: " + e,e);
			} 	
		}
	}

	public void finish() {
		// performFinish can return false to keep the dialog open, as OnePageWizard does when its
		// page refuses.
		if(m_Finish.isEnabled() && m_Wizard.performFinish()) {
			dispose();
		}
	}

	public void cancel() {
		if(m_Cancel.isEnabled() && m_Wizard.performCancel()) {
			dispose();
		}
	}
	
	@Override public void dispose() {
		super.dispose();
		// Disposing the window also disposes the wizard, which disposes every page.
		m_Wizard.dispose();
	}
	
	// ======================================================================
	// Instance Variables
	// ======================================================================
	private final JFrame     	  m_Parent;          // primary GUI 
	private final IWizard         m_Wizard;          // The model, the bean that holds stuff
	private       JButton         m_Previous;        // < Previous button
	private       JButton         m_Next;            //   Next > button
	private       JButton         m_Finish;          //   Finish button
	private		  JButton         m_Cancel;          //   Cancel button
	
	private       IWizardPage     m_CurrentPage;
	private       WizardMessageBar m_Message;          // Message-of-the-moment
	
	private class PreviousAction extends AbstractAction {
		public PreviousAction() {
			super(getString("Previous"));
		}
		
		public void actionPerformed(ActionEvent evt) {previous();}
	}
	
	private class NextAction extends AbstractAction {
		public NextAction() {
			super(getString("Next"));
		}

		public void actionPerformed(ActionEvent evt) {next();}
	}
	
	private class FinishAction extends AbstractAction {
		public FinishAction() {
			super(getString("Finish"));
		}
		
		public void actionPerformed(ActionEvent evt) {finish();}
	}
	
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getString("Cancel"));
		}
		
		public void actionPerformed(ActionEvent evt) {cancel();}
	}
	
	private class WL extends WindowAdapter {
		@Override public void windowClosing(WindowEvent e) {cancel();}
	}

	/**
	 * Button captions come from Bundle.BASE under the keys Previous, Next, Finish and Cancel.
	 */
	protected static String getString(String key) {
		return(Bundle.BASE.getString(key));
	}

	public static Dimension STANDARD_SIZE = new Dimension(520,440);
	
	public static final Font TITLE_FONT   = new Font("SansSerif",Font.BOLD ,16);
	public static final Font MESSAGE_FONT = new Font("SansSerif",Font.PLAIN,14);
	
	// ======================================================================
	// Logger
	// ======================================================================
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(WizardDialog.class);
}
