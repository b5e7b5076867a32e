package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ui.wizard.IWizardPage;

/**
  * The <code>TypePage</code> is an abstract base class for
  * DataStore wizard pages that configure a specific type of
  * dataStore.
  *
  */
abstract public class TypePage extends RelativeLayoutWizardPage {

	public TypePage(String s) {
		super(s, null);
	}


	/**
	 * Writes this page's settings into the wizard's node when the wizard finishes.
	 */
	abstract public void performFinish();

	/** @see com.alvator.ui.wizard.IWizardPage#canFlipToNextPage */
	public boolean canFlipToNextPage() {
		// A type page is always the last page, so there is never a next page.
		return false;
	}

	/** @see com.alvator.ui.wizard.IWizardPage#getNextPage */
	public IWizardPage getNextPage() {
		return null;
	}

	/** @see com.alvator.ui.wizard.IWizardPage#isPageComplete */
	public boolean isPageComplete() {
		// Complete by default; subclasses override this to validate their fields.
		return true;
	}
}
