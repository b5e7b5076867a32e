/*
 * Wizard page without input fields for PowerPoint presentation output. Finishing makes sure the
 * report has render details for that MIME type, adding an empty entry and marking the report dirty
 * only when none exists yet.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

public class PPTPage extends RelativeLayoutWizardPage implements IRenderPage {
    private RawReport m_Report;

    public PPTPage() {
        super("PPT", null);
    }

    @Override
    public String getMimeType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        
        m_Report = ((RendererWizard) wizard).getReport();
        
        I18N.REPORT_UI_MAP.injectObject(null, this, "PPTPage");
    }

    @Override
    public boolean isPageComplete() {
        return true;
    }

    /**
     * Existing render details are left untouched, so finishing again on a report that already has
     * them changes nothing.
     */
    @Override
    public void doFinish() {
        if (m_Report.getRenderDetails("application/vnd.openxmlformats-officedocument.presentationml.presentation") == null) {
            RenderDetails rd = new RenderDetails();
            rd.setMimeType("application/vnd.openxmlformats-officedocument.presentationml.presentation");
            
            m_Report.addRenderDetails(rd);
            m_Report.setDirty(true);
        }
    }
}
