package com.alvator.ui.wizard;

import com.alvator.ui.SwingUtil;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Base page: a named JPanel with title, message, error and icon for the message bar. The second
 * constructor argument names the page that Next leads to (null: none).
 */
public abstract class WizardPage implements IWizardPage {
	public WizardPage(String name, String nextPage) {
		m_PageName = name;
		m_NextPage = nextPage;
	}

	public String getName() {
		return m_PageName;
	}

	public String getTitle() {
		return m_PageTitle;
	}

	public void setTitle(String title) {
		m_PageTitle = title;
	}

	public String getMessage() {
		return m_PageMessage;
	}

	public void setMessage(String message) {
		m_PageMessage = message;
	}

	public String getError() {
		return m_PageError;
	}

	public void setError(String error) {
		m_PageError = error;
	}

	public Icon getIcon() {
		return m_PageIcon;
	}

	public void setIcon(Icon icon) {
		m_PageIcon = icon;
	}

	public Component getComponent() {
		return m_Component;
	}

	public void setWizard(IWizard wizard) {
		m_Wizard = wizard;
	}

	public IWizard getWizard() {
		return m_Wizard;
	}

	public void setVisible(boolean visible) {
		if (m_Component != null) m_Component.setVisible(visible);
	}

	public boolean isPageComplete() {
		return true;
	}

	/** Next is possible when this page is complete and its next page exists. */
	public boolean canFlipToNextPage() {
		return isPageComplete() && getNextPage() != null;
	}

	/** The page named by the next-page name, looked up in the wizard on each call. */
	public IWizardPage getNextPage() {
		if (m_NextPage == null || m_Wizard == null) return null;
		return m_Wizard.getPage(m_NextPage);
	}

	public IWizardPage getPreviousPage() {
		return m_PreviousPage;
	}

	public void setPreviousPage(IWizardPage page) {
		m_PreviousPage = page;
	}

	/** Read-only pages keep their fields but disable them. */
	protected void setReadOnly(boolean readOnly) {
		if (m_Component != null) SwingUtil.setEnabled(m_Component, !readOnly);
	}

	public void dispose() {
	}

	protected JPanel m_Component = new JPanel();
	protected IWizard m_Wizard;
	protected String m_NextPage;

	private final String m_PageName;
	private String m_PageTitle;
	private String m_PageMessage;
	private String m_PageError;
	private Icon m_PageIcon;
	protected IWizardPage m_PreviousPage;
}
