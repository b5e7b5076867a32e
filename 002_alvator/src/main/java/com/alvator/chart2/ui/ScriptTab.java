package com.alvator.chart2.ui;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * A tab on which an event can be associated with code written in a
 * javascript.
 */
public class ScriptTab extends TabComponent {

	/**
	 * Constructor
	 * 
	 * @param page The page on which this tab is used
	 */
	public ScriptTab(TypeSpecificPage page) {
		// The page supplies the chart whose on-configure script is edited here.
		m_Page = page;
		
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());

		// create the editor
		m_Editor = new JEditor("", REJavaScriptTypes.kit());
		add(new JScrollPane(m_Editor));
	}
		
	/**
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		m_Editor.setEnabled(enable);
	}

	/**
	 * @see ITab#getName()
	 */
	@Override
	public String getName() {
		return Messages.getString("ScriptTab.SCRIPT"); //$NON-NLS-1$
	}

	/**
	 * @see ITab#getMessage()
	 */
	@Override
	public String getMessage() {
		return Messages.getString("ScriptTab.MESSAGE"); //$NON-NLS-1$
	}

	
	/**
	 * @param script The script to display; ignored if null
	 */
	public void setScript(Script script) {
		// get the script
		if (script != null) {
			// A null script leaves the editor's current text unchanged.
			m_Editor.setText(script.getText());
		}
	}
	
	
	/**
	 * @return The script edited here
	 */
	public Script getScript() {
		// This always returns a new Script tagged "javascript"; an empty editor gives an empty
		// script, never null.
		return new Script("javascript", m_Editor.getText());
	}

	
	/**
	 * @see ITab#performFinish()
	 */
	@Override
	public void performFinish() {
	}

	/**
	 * @see ITab#entered()
	 */
	@Override
	public void entered() {
		// this is the page's chart
		setScript(m_Page.getChart().getOnConfigure());
		// The flag stops exited from writing the editor's text over the chart's script before that
		// script has been loaded.
		m_Initialized = true;
	}
	
	/**
	 * @see ITab#exited()
	 */
	@Override
	public void exited() {
		// set the chart's property to the edited code
		if (m_Initialized) {
			// The chart's script is replaced only after entered has loaded it.
			m_Page.getChart().setOnConfigure(getScript());
		}
	}

	/**
	 * Update the enabled status.
	 * 
	 * @param wizard Used to test if we are read-only. 
	 */
	public void updatePanels(IWizard wizard) {
		m_Editor.setEnabled(!wizard.isReadOnly());
	}
	
	/* private data scope */
	private JEditor m_Editor;
	private TypeSpecificPage m_Page;
	private boolean m_Initialized;
}
