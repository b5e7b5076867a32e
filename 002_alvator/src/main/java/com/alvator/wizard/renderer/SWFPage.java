/*
 * Render page for the Flash MIME type that offers a frame-rate spinner and a protection checkbox.
 * It reads their starting values from the report's render details when the wizard is set, and on
 * finish writes them back, marking the report dirty when a value changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SWFPage extends RelativeLayoutWizardPage implements IRenderPage {

	public SWFPage() {
		super("SWF", null);
	}

	// ======================================
	// Render Page API
	// ==================================
	
	public String getMimeType() {
		return "application/x-shockwave-flash";
	}

	// ======================================
	// Wizard API
	// ==================================
	
	@Override
	public void setWizard(IWizard w) {
		super.setWizard(w);
		m_Report = ((RendererWizard)w).getReport();		

		// Defaults of 12 frames and not protected are used when the details or values are missing;
		// a non-numeric FrameRate also keeps 12.
		int fr = 12;
		boolean c = false;
		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (rd != null) {
			Parameter p = rd.getParameter("FrameRate");
			if (p != null) {
				try {
					fr = Integer.parseInt(p.getValue());
				} catch (NumberFormatException e) {}
			}
			Parameter pc = rd.getParameter("Protected");
			// Only the exact value "Yes" selects the checkbox.
			c = (pc != null && "Yes".equals(pc.getValue()));
		}
		// The spinner allows 0 to 60 in steps of 1, starting at the frame rate read above.
		m_FrameRate = new JSpinner(new SpinnerNumberModel(fr, 0, 60, 1));
		m_FrameRate.setName("fr");
		m_Protected = SwingFactory.newCheckBox("prot");
		m_Protected.setSelected(c);
		m_Component.add(SwingFactory.newLabel("fr-label"));
		m_Component.add(m_FrameRate);
		m_Component.add(m_Protected);
		stickTop("fr");
		vCenter("fr-label", "fr");
		stickLeft("fr-label");
		putRight("fr", "fr-label", 10);
		stickTop("prot");
		putRight("prot", "fr", 20);
		
		// inject the objects
		I18N.REPORT_UI_MAP.injectObject(null, this, "SWFPage");
		I18N.REPORT_UI_MAP.injectComponents("SWFPage.", m_Component);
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
		}
		// The non-short-circuit | makes both settings be written even when the first one already
		// reports a change.
		boolean changed = 
			RenderDetailsUtil.setRenderDetails(rd, "FrameRate", String.valueOf(m_FrameRate.getValue()))
			| RenderDetailsUtil.setRenderDetails(rd, "Protected", m_Protected.isSelected() ? "Yes" : "No");
		if (changed) {
			m_Report.setDirty(true);
		}
	}

	private RawReport m_Report;
	private JSpinner m_FrameRate;
	private JCheckBox m_Protected;
	
}
