/*
 * Wraps a single page as a complete wizard and offers Finish and Cancel to that page first; the
 * page can veto either by returning false. Because there are no Previous or Next buttons and the
 * size is optional, the dialog shows just the page with Finish and Cancel.
 */
package com.alvator.ui.wizard;

public class OnePageWizard extends Wizard {
	// ======================================================================
	// Nested types
	// ======================================================================
	public interface Page extends IWizardPage {
		public boolean performFinish();
		public boolean performCancel();
	}
	
	// ======================================================================
	// Constructors
	// ======================================================================
	public OnePageWizard(String title,
	                     Page   page) {
		super(title);
		// The page learns its wizard before it joins the inherited page list, and as the first
		// entry it becomes the starting page.
		m_Page = page;
		m_Page.setWizard(this);
		m_Pages.add(m_Page);
	}
	

	public void setStandardSize(boolean state) {
		// False makes WizardDialog size the window from getSize(), which Wizard leaves null, so
		// the dialog is packed to its content.
		m_IsStandardSize = (state) ? true : false;
	}
	
	// ======================================================================
	// Behaviour
	// ======================================================================
	@Override public boolean canFinish() {
		return(super.canFinish());
	}
	
	@Override public boolean performFinish() {
		if(m_Page.performFinish()) {
			return(super.performFinish());
		}
		else {
			return(false);
		}
	}
	
	@Override public boolean performCancel() {
		if(m_Page.performCancel()) {
			return(super.performCancel());
		}
		else {
			return(false);
		}
	}
	
	@Override public boolean needsPreviousAndNextButtons() {
		return(false);
	}
	
	@Override public boolean isStandardSize() {
		return(m_IsStandardSize);
	}
	
	// ======================================================================
	// Instance Variables
	// ======================================================================
	protected Page m_Page;
	private	  boolean m_IsStandardSize = true;
}
