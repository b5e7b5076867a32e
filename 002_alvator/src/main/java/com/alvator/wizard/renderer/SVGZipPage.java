/*
 * Render page for the SVG zip MIME type with no options, so it always counts as complete. On
 * finish it makes sure the report holds render details for this type, adding an empty entry and
 * marking the report dirty only when none existed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

public class SVGZipPage extends RelativeLayoutWizardPage implements IRenderPage {

	public SVGZipPage() {
		super("SVG-Zip", null);
	}

	// ======================================
	// Render Page API
	// ==================================
	
	public String getMimeType() {
		return "application/x-svg-zip";
	}

	// ======================================
	// Wizard API
	// ==================================
	
	@Override
	public void setWizard(IWizard w) {
		super.setWizard(w);
		// The cast requires this page to be hosted by a RendererWizard, which supplies the report.
		m_Report = ((RendererWizard)w).getReport();	
		I18N.REPORT_UI_MAP.injectObject(null, this, "SVGZipPage");
	}
	
	@Override
	public boolean isPageComplete() {
		return true;
	}
	
	@Override
	public void doFinish() {
		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (rd == null) {
			rd = new RenderDetails();
			rd.setMimeType(getMimeType());
			m_Report.addRenderDetails(rd);
			m_Report.setDirty(true);
		}
	}

	private RawReport m_Report;
	
}
