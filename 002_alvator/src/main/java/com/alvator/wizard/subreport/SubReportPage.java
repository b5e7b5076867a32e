/*
 * Builds a one-page wizard for editing a SubReport. When the page is attached to a wizard it adds
 * a section-choice tab, with auto-populate on, and a script tab. The static getTabs supplies the
 * same two kinds of tab to a caller's list, with auto-populate off.
 */
package com.alvator.wizard.subreport;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class SubReportPage extends TabbedWizardPage implements OnePageWizard.Page {

    public static IWizard
    getWizard(
        SubReport sr
    ) {
        return new OnePageWizard(
            I18N.ERD.getString("SubReportPageWizard.title"),
            new SubReportPage(sr)
        );
    }

    /**
     * Appends in a fixed order: SubReportTab with autoPopulate false, so the sub-report's section
     * name is left as it is, then ScriptTab.
     */
    public static void
    getTabs(
        SubReport sr,
        List<ITabComponent> list
    ) {
        list.add(new SubReportTab(sr, false));
        list.add(new ScriptTab(sr));
    }


    private SubReport       m_SubReport;

    public
    SubReportPage(
        SubReport sr
    ) {
        super("SubReport Properties", null);
        m_SubReport     = sr;
    }

    /**
     * Tabs are created only here, after the wizard is set, so a page that is never attached to a
     * wizard has no tabs.
     */
    public void
    setWizard(
        IWizard wizard
    ) {
        super.setWizard(wizard);
        addTab(new SubReportTab(m_SubReport, true));
        addTab(new ScriptTab(m_SubReport));
        I18N.ERD_MAP.injectObject(null, this, "SubReportPage");
    }

    /**
     * The page does no validation of its own, so it never holds back finishing.
     */
    public boolean
    isPageComplete() {
        return true;
    }
}
