/*
 * Wizard page for XHTML output with no settings: it reports the XHTML MIME type, applies localised
 * text when attached to the wizard, saves nothing on finish and is always complete.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

public class XHTMLPage extends RelativeLayoutWizardPage implements IRenderPage {

	public XHTMLPage() {
		super("XHTML", null);
	}

	@Override
	public String getMimeType() {
		return "application/xhtml+xml";
	}

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);

		I18N.REPORT_UI_MAP.injectObject(null, this, "XHTMLPage");
	}

	@Override
	public void doFinish() {
	}

	@Override
	public boolean isPageComplete() {
		return true;
	}
}
