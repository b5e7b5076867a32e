package com.alvator.ui.wizard;

/**
 * What shows a wizard's pages (WizardDialog): pages and watchers ask it to refresh the buttons,
 * the message bar and the title.
 */
public interface IWizardContainer {
	IWizardPage getCurrentPage();
	void showPage(IWizardPage page);
	void updateButtons();
	void updateMessage();
	void updateTitleBar();
	void finish();
}
