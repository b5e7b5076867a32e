/*
 * Keeps a wizard's pages in the order they were added, with the first as the starting page, and
 * answers the dialog's questions about them: whether Finish is allowed, which page comes next or
 * before, and what the title is. showUINavigator drives the attached WizardDialog from a path,
 * either pressing one of its buttons or switching to a named page. Two key-value maps hold string
 * and object attributes, and m_Finished records whether the last close was a finish or a cancel.
 */
package com.alvator.ui.wizard;

import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;
import com.alvator.i18n.Bundle;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wizard implements IWizard {
	// ======================================================================
	// Constructors
	// ======================================================================
	public Wizard() {}
	
	public Wizard(String windowTitle) {
		m_WindowTitle = windowTitle;
	}

	// ======================================================================
	// IUINavigator
	// ======================================================================
	public void showUINavigator(UINavigatorPath path) {
		IWizardContainer container = getContainer();
		// Only a WizardDialog container is driven; with no container or no remaining path element,
		// nothing happens.
		if(path.hasNext() && container instanceof WizardDialog) {
			String tag = path.next();
			// Bracketed tags act like the dialog's buttons, so "[Next]" calls next(), and an
			// unknown bracketed tag does nothing. Any other tag is a page name, and the rest of
			// the path goes on to that page if it can navigate itself.
			if(tag.startsWith("[")) {
				WizardDialog dialog = (WizardDialog)container;
				if("[Previous]".equals(tag)) dialog.previous(); 
				if("[Next]".equals(tag))     dialog.next();
				if("[Finish]".equals(tag))   dialog.finish();
				if("[Cancel]".equals(tag))   dialog.cancel();		
			}
			else {
				IWizardPage  page   = getPage(tag);
				if(page!= null) {
					container.showPage(page);
					if(page instanceof IUINavigator) {	
						((IUINavigator)page).showUINavigator(path);
					}
				}
			}
		}
	}
	// ======================================================================
	// IWizard implementation
	// ======================================================================
	public boolean canFinish() {
		// Read-only disables Finish outright. Otherwise every page must report complete, including
		// pages not yet shown, and a wizard with no pages can finish.
		if(isReadOnly()) return false;
		for(IWizardPage page : m_Pages) {
			if(!page.isPageComplete()) return false;
		}
		return true;
	}
	
	public void dispose() {
		for(IWizardPage page : m_Pages) {
			page.dispose();
		}
	}
	
	public IWizardContainer getContainer() {
		return m_Container;
	}
	
	public boolean canFlipToNextPage(IWizardPage page) {
		return page.canFlipToNextPage();
	}
	
	public IWizardPage getNextPage(IWizardPage page) {
		return page.getNextPage();
	}

	public boolean hasPage(String name) {
		if(name == null) return false;
		for(IWizardPage page : m_Pages) {
			if(name.equals(page.getName())) return true;
		}
		return false;
	}

	public IWizardPage getPage(String name) {
		// Returns the first page with a matching name, so later pages with a duplicate name cannot
		// be found.
		if(name == null) return null;
		for(IWizardPage page : m_Pages) {
			if(name.equals(page.getName())) return page;
		}
		return null;
	}
	
	public int getPageCount() {
		return m_Pages.size();
	}
	
	public IWizardPage[] getPages() {
		IWizardPage[] pages = new IWizardPage[m_Pages.size()];
		m_Pages.toArray(pages);
		return pages;
	}
	
	public IWizardPage getPreviousPage(IWizardPage page) {
		return page.getPreviousPage();
	}
	
	public IWizardPage getStartingPage() {
		// Throws IndexOutOfBoundsException when no page has been added; WizardDialog's constructor
		// calls this, so pages must be added first.
		return m_Pages.get(0);
	}
	
	public String getWindowTitle() {
		if(isReadOnly()) {
			// Example: the title "Import" becomes "Import (" plus the bundle's Wizard.READ_ONLY
			// text plus ")".
			return m_WindowTitle + " (" + Bundle.ARCH.getString("Wizard.READ_ONLY") + ")";
		}
		else {
			return m_WindowTitle;
		} 
	}
	
	public void setWindowTitle(String title) {
		m_WindowTitle = title;
	}
	
	public boolean isHelpAvailable() {
		return false;
	}

	public boolean needsPreviousAndNextButtons() {
		return true;
	}
	
	public boolean needsProgressMonitor() {
		return false;
	}
	
	public boolean performCancel() {
		m_Finished = false;
		return true;
	}
	
	public boolean performFinish() {
		m_Finished = true;
		return true;
	}

	public void setContainer(IWizardContainer container) {
		m_Container = container;
	}
	public boolean isFinished() {
		return m_Finished;
	}
	
	public boolean isStandardSize() {
		return true;
	}

	public Dimension getSize() {
		return null;
	}

	public void setReadOnly(boolean readOnly) {
		m_ReadOnly = readOnly;
	}

	public boolean isReadOnly() {
		return m_ReadOnly;
	}

	public void putString(String key, String value) {
		m_StringAttributes.put(key, value);
	}

	public String getString(String key) {
		return m_StringAttributes.get(key);
	}

	public void putObject(String key, Object value) {
		m_ObjectAttributes.put(key, value);
	}

	public Object getObject(String key) {
		return m_ObjectAttributes.get(key);
	}

	// ======================================================================
	// Instance Variables
	// ======================================================================
	protected final List<IWizardPage> m_Pages = new ArrayList<IWizardPage>();
	protected String m_WindowTitle;
	private boolean m_ReadOnly;
	protected boolean m_Finished;
	protected Map<String, String> m_StringAttributes = new HashMap<String, String>();
	protected Map<String, Object> m_ObjectAttributes = new HashMap<String, Object>();

	protected IWizardContainer m_Container;
}
