/*
 * Wizard page for the "text/x-rml-logical" output, with one option: whether the output is paged.
 * setWizard loads the checkbox from the report's render details and ticks it when no details
 * exist. doFinish stores it as "Yes" or "No", creating the details entry if needed, and marks the
 * report dirty only on a change.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;

public class DebugPage extends RelativeLayoutWizardPage implements IRenderPage
{
    private RawReport m_Report;
    private JCheckBox m_Paged;

    public DebugPage()
    {
        super("Debug", null);
    }

    public String getMimeType()
    {
        return "text/x-rml-logical";
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        RendererWizard host = (RendererWizard)wizard;
        m_Report = host.getReport();

        m_Paged = SwingFactory.newCheckBox("paged");

        boolean paged = true;
        RenderDetails details = m_Report.getRenderDetails(getMimeType());
        // When details exist, the checkbox follows isSet("Paged"), so a missing parameter unticks
        // it; with no details at all it stays ticked.
        if (details != null) paged = details.isSet("Paged");
        m_Paged.setSelected(paged);

        m_Component.add(m_Paged);
      
        stickTop("paged");
        stickLeft("paged");        

        I18N.REPORT_UI_MAP.injectObject(null, this, "DebugPage");
        I18N.REPORT_UI_MAP.injectComponents("DebugPage.", m_Component);
    }

    public boolean isPageComplete()
    {
        return true;
    }

    public void doFinish()
    {
        RenderDetails details = m_Report.getRenderDetails(getMimeType());
        if (details == null) {
            details = new RenderDetails();
            details.setMimeType(getMimeType());
            m_Report.addRenderDetails(details);
        }

        boolean dirty = false;
        // Stored as the words "Yes"/"No"; the result of setRenderDetails decides whether the
        // report becomes dirty.
        dirty |= RenderDetailsUtil.setRenderDetails(details, "Paged", m_Paged.isSelected() ? "Yes" : "No");
        if (dirty) m_Report.setDirty(true);
    }
}
