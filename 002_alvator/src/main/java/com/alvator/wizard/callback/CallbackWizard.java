package com.alvator.wizard.callback;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;
import com.alvator.ui.wizard.Wizard;

import java.util.Iterator;

/**
 * A wizard for the editting of callbacks.
 */
public class CallbackWizard extends Wizard {
	
	/*----------------------------------------
	|                      C O N S T R U C T O R S                       |
	----------------------------------------*/
	
	/**
	 * Creates a new callback wizard.
	 */
	public CallbackWizard(CallbackElement callback, boolean readOnly) {
		super (I18N.ERD.getString( "CallbackWizard.title" ));
		setReadOnly (readOnly);
		m_CallbackElement = callback;
		
		// buildPages must come after the callback element is stored, because each page's setWizard
		// reads getCallbackElement to build its tabs.
		buildPages();
	}
	
	/*----------------------------------------
	|                      P U B L I C                             |
	----------------------------------------*/
	
	public CallbackElement getCallbackElement() {
		return m_CallbackElement;
	}
	
	/**
	 * Call to see if the finish button can be pressed.
	 * 
	 * @return true if the wizard is able to finish.
	 */
	public boolean canFinish() {
		 IWizardPage startingPage = getStartingPage();
	
		 // With no starting page the wizard cannot finish.
		 if (startingPage != null) 
		 	return startingPage.isPageComplete();
		 	return false;
	}
	
    public boolean performFinish() {
        super.performFinish();
        
        IWizardPage startingPage = getStartingPage();

        // The base finish runs first, then only the starting page is finished; other pages'
        // doFinish is not called here.
        if (startingPage instanceof IFinishPage)
            ((IFinishPage) startingPage).doFinish();
        
        return true;
    }

	
	/**
	 * Retrieves the page based on the current type.
	 * 
	 * @return the page for the callback's type, or the default starting page when no type is set.
	 */
	public IWizardPage getStartingPage() {
		// The callback element must not be null. A callback with a type uses the page looked up by
		// that type name.
		String type = m_CallbackElement.getType();
		
		if (type == null) 	return super.getStartingPage();
		else 				return getPage(type);
	}
	
	/*----------------------------------------
	|                      P R O T E C T E D                       |
	----------------------------------------*/
	
    /**
	 * Builds the pages used by this wizard.
	 */
	protected void buildPages() {
		CallbackStartPage p = new CallbackStartPage();
		p.setWizard(this);
		m_Pages.add(p);
		
		// Add the downloadable pages to this wizard.
		Iterator i = WizardRegistry.getPageHolders();
		while (i.hasNext()) {
			PageHolder pageHolder = (PageHolder) i.next();
			
			// A page that fails to load is logged and skipped, so the wizard still opens with the
			// start page and the pages that did load.
			try {
				IWizardPage page = pageHolder.getPage();
				page.setWizard(this);
				m_Pages.add(page);
			} catch (Exception e) {
				m_Log.warn("Can't load page " + pageHolder.getPageClassName() + " : " + e);
				
				e.printStackTrace();
			}
		}
	}
	
	/*----------------------------------------
	|                       I N S T A N C E       V A R I A B L E S  |
	----------------------------------------*/
	
	private CallbackElement m_CallbackElement = null;
	
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger (CallbackWizard.class);
}
