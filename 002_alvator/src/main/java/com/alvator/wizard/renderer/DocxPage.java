/*
 * Wizard page for DOCX output that has no options of its own. Its only effect is that doFinish
 * ensures the report holds a render-details entry for the DOCX mime type. It marks the report
 * dirty only when it has to add that entry.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

public class DocxPage extends RelativeLayoutWizardPage implements IRenderPage
{
    private RawReport m_Report;

    public DocxPage()
    {
        super("DOCX", null);
    }

    public String getMimeType()
    {
        return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        RendererWizard host = (RendererWizard)wizard;
        m_Report = host.getReport();
        I18N.REPORT_UI_MAP.injectObject(null, this, "DocxPage");
    }

    public boolean isPageComplete()
    {
        return true;
    }

    /**
     * When an entry for this mime type already exists, nothing is changed and the dirty flag is
     * left alone.
     */
    public void doFinish()
    {
        RenderDetails details = m_Report.getRenderDetails(getMimeType());
        if (details == null) {
            details = new RenderDetails();
            details.setMimeType(getMimeType());
            m_Report.addRenderDetails(details);
            m_Report.setDirty(true);
        }
    }
}
