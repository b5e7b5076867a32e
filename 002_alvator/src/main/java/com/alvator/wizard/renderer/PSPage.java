/*
 * Wizard page without input fields for PostScript output. Finishing adds empty render details for
 * application/postscript and marks the report dirty, but only when the report has none for that
 * type.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

public class PSPage extends RelativeLayoutWizardPage implements IRenderPage {
    private RawReport m_Report;

    public PSPage() {
        super("PS", null);
    }

    @Override
    public String getMimeType() {
        return "application/postscript";
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        
        m_Report = ((RendererWizard) wizard).getReport();
        
        I18N.REPORT_UI_MAP.injectObject(null, this, "PSPage");
    }

    @Override
    public boolean isPageComplete() {
        return true;
    }

    @Override
    public void doFinish() {
        // When the entry already exists, nothing is changed and the dirty flag is left as it was.
        if (m_Report.getRenderDetails("application/postscript") == null) {
            RenderDetails rd = new RenderDetails();
            rd.setMimeType("application/postscript");
            
            m_Report.addRenderDetails(rd);
            m_Report.setDirty(true);
        }
    }
}
