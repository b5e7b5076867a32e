/*
 * Funnels every kind of Swing change notification a wizard field can emit into one refresh of the
 * wizard's buttons. Each listener callback ignores its event and calls update(), which asks the
 * wizard's current container to re-evaluate Previous, Next and Finish. One watcher can be
 * registered on many fields at once, because it keeps no per-event state: it holds only the wizard
 * it reports to and an on/off flag.
 */
package com.alvator.ui.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FieldWatcher implements
	   				  DocumentListener,
	   				  ItemListener,
	   				  ListSelectionListener,
	   				  ChangeListener,
	   				  PropertyChangeListener,
	   				  TableModelListener,
	   				  ActionListener {

	/**
	 * Wizard whose container is asked to refresh; it must be non-null, since update() dereferences
	 * it on every enabled event.
	 */
	protected IWizard m_Wizard;
	/**
	 * When false, incoming events are dropped rather than queued, so turning it back on does not
	 * replay them; a later event or an explicit updateButtons call is needed to bring the buttons
	 * up to date.
	 */
	protected boolean m_Enabled;
	
	public FieldWatcher(IWizard wizard) {	
		this(wizard,true);
	}
	
	public FieldWatcher(IWizard wizard,
	                    boolean  enabled) {
			
		m_Wizard  = wizard;
		m_Enabled = enabled;
	}

	// ======================================================================
	// DocumentListener implementation
	// ======================================================================
	public void changedUpdate(DocumentEvent e) {
		update();
	}
	
	public void insertUpdate(DocumentEvent e) {
		update();
	}
	
	public void removeUpdate(DocumentEvent e) {
		update();
	}
	
	// ======================================================================
	// ItemListener implementation
	// ======================================================================
	public void itemStateChanged(ItemEvent e) {
		update();
	}
	
	// ======================================================================
	// ListSelectionListener implementation
	// ======================================================================
	public void valueChanged(ListSelectionEvent e) {
		update();
	}
	
	// ======================================================================
	// ChangeListener implementation
	// ======================================================================
	public void stateChanged(ChangeEvent e) {
		update();
	}
	
	// ======================================================================
	// PropertyChangeListener implementation
	// ======================================================================
	public void propertyChange(PropertyChangeEvent evt) {
		update();
	}

	// ======================================================================
	// TableModelListener implementation
	// ======================================================================
	public void tableChanged(TableModelEvent event) {
		update();
	}

	// ======================================================================
	// ActionListener implementation
	// ======================================================================
	public void actionPerformed(ActionEvent evt) {
		update();
	}
	
	public void setEnabled(boolean enabled) {
		m_Enabled = enabled;
	}
	
	public boolean isEnabled() {
		return(m_Enabled);
	}
	
	protected void update() {
		if(m_Enabled) {
			// The container is null until the wizard is attached to a dialog (WizardDialog's
			// constructor calls setContainer), so events fired while a page is still being built
			// are skipped here.
			IWizardContainer container = m_Wizard.getContainer();
			if(container!= null) container.updateButtons();
		}
	}
}
