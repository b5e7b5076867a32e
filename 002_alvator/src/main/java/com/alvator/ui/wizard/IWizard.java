package com.alvator.ui.wizard;

import java.awt.Dimension;

/**
 * Wizard model shown by an IWizardContainer: the pages, the flow between them and the finish and
 * cancel hooks. Wizard is the base implementation.
 */
public interface IWizard {
	boolean canFinish();
	void dispose();

	IWizardContainer getContainer();
	void setContainer(IWizardContainer container);

	boolean canFlipToNextPage(IWizardPage page);
	IWizardPage getNextPage(IWizardPage page);
	IWizardPage getPreviousPage(IWizardPage page);

	boolean hasPage(String name);
	/** The page with this name, or null. */
	IWizardPage getPage(String name);
	int getPageCount();
	IWizardPage[] getPages();
	IWizardPage getStartingPage();

	String getWindowTitle();
	void setWindowTitle(String title);

	boolean isHelpAvailable();
	boolean needsPreviousAndNextButtons();
	boolean needsProgressMonitor();

	boolean performCancel();
	boolean performFinish();
	boolean isFinished();

	boolean isStandardSize();
	Dimension getSize();

	void setReadOnly(boolean readOnly);
	boolean isReadOnly();

	void putString(String key, String value);
	String getString(String key);
	void putObject(String key, Object value);
	Object getObject(String key);
}
