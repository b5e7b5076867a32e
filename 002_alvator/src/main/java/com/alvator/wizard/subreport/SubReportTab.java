/*
 * Lets the user choose which report section a SubReport points to, through a SectionField built
 * over the sub-report's resource provider. The edit reaches the sub-report only when performFinish
 * calls save on that field. With auto-populate on, a sub-report that names neither a report nor a
 * section first gets the first section of its provider.
 */
package com.alvator.wizard.subreport;

import com.alvator.erd.reportdesigner.section.SectionField;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class SubReportTab extends TabComponent {

    private SubReport       m_SubReport;
    private SectionField    m_SectionField;

    public
    SubReportTab(
        SubReport sr,
        boolean autoPopulate
    ) {
        m_SubReport = sr;

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        RawReport r = m_SubReport.getResourceProvider();
        // For example, a new sub-report with empty report and section names, over a provider with
        // three sections, gets the name of section 0. If either name is set, or the provider has
        // no sections, nothing changes.
        if (
            autoPopulate
            && StringUtil.isEmpty(m_SubReport.getReportName())
            && StringUtil.isEmpty(m_SubReport.getSectionName())
            && r.getSectionCount() > 0
        ) {
            m_SubReport.setSectionName(r.getSection(0).getName());
        }

        // The field is built after the possible preselection, so it is created with that name
        // already on sr.
        m_SectionField = new SectionField(r, sr);
        add(m_SectionField);

        I18N.ERD_MAP.injectComponents("SubReportTab.", this);
    }

    public void
    setEnabled(
        boolean flag
    ) {
        // Component.setEnabled does not cascade to child components, so the SwingUtil call is made
        // for the contained field as well.
        super.setEnabled(flag);
        SwingUtil.setEnabled(this, flag);
    }

    public String
    getName() {
        return I18N.ERD.getString("SubReportTab.name");
    }

    public String
    getMessage() {
        return I18N.ERD.getString("SubReportTab.message");
    }

    public void
    performFinish() {
        m_SectionField.save();
    }
}
