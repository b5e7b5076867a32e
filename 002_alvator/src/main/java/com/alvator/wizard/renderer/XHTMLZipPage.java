/*
 * Wizard page for zipped XHTML output with two check boxes, Paged and SVG pass-through. setWizard
 * builds them and loads their state from the report's render details for this MIME type. doFinish
 * writes them back as "Yes" or "No", so setWizard must run first.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;

public class XHTMLZipPage extends RelativeLayoutWizardPage implements IRenderPage {

	public XHTMLZipPage() {
		super("XHTML-Zip", null);
	}

	@Override
	public String getMimeType() {
		return "application/x-xhtml-zip";
	}

	private RawReport m_Report;
	private JCheckBox m_Paged;
	private JCheckBox m_SVGPassThrough;

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		// The wizard must be a RendererWizard, or this cast throws ClassCastException.
		m_Report = ((RendererWizard)wizard).getReport();

		// component
		m_Paged = SwingFactory.newCheckBox("paged");
		m_SVGPassThrough = SwingFactory.newCheckBox("svg");

		// Defaults for when the report has no details for this MIME type; if details exist, an
		// absent parameter reads as false, because "Yes".equals(null) is false.
		boolean paged = true;
		boolean svgPassThrough = false;

		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (rd != null) {
			paged = "Yes".equals(rd.getParameterValue("Paged"));
			svgPassThrough = "Yes".equals(rd.getParameterValue("SVGPassThrough"));
		}

		m_Paged.setSelected(paged);
		m_SVGPassThrough.setSelected(svgPassThrough);

		m_Component.add(m_Paged); // paged
		m_Component.add(m_SVGPassThrough);

		stickTop("paged");
		stickLeft("paged");
		alignBelow("svg", "paged");

		I18N.REPORT_UI_MAP.injectObject(null, this, "XHTMLZipPage");
		I18N.REPORT_UI_MAP.injectComponents("XHTMLZipPage.", m_Component);
	}

	@Override
	public void doFinish() {
		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (rd == null) {
			rd = new RenderDetails();
			rd.setMimeType(getMimeType());
			m_Report.addRenderDetails(rd);
		}
		boolean dirty = false;
		// Using |= rather than || makes every parameter be written even after an earlier call
		// returned true; the report is marked dirty only if some call returned true.
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Paged", m_Paged.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "SVGPassThrough", m_SVGPassThrough.isSelected() ? "Yes" : "No");

		if (dirty)
			m_Report.setDirty(true);
	}

	@Override
	public boolean isPageComplete() {
		return true;
	}
}
