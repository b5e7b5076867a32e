package com.alvator.ui.wizard;

import java.awt.Component;

import javax.swing.Icon;

/**
 * One page of an IWizard. Page names are unique within a wizard; null next or previous pages mean
 * there is none.
 */
public interface IWizardPage {
	String getName();
	String getTitle();
	String getMessage();
	String getError();
	Icon getIcon();
	void setIcon(Icon icon);

	Component getComponent();

	void setWizard(IWizard wizard);
	IWizard getWizard();

	void setVisible(boolean visible);

	boolean isPageComplete();
	boolean canFlipToNextPage();
	IWizardPage getNextPage();
	IWizardPage getPreviousPage();
	void setPreviousPage(IWizardPage page);

	void dispose();
}
