/*
 * Builds a one-page wizard for editing an SVG element, holding a single SVGTab that is added when
 * the page is attached to a wizard. The static getTabs instead supplies an SVGTab to a caller's
 * list.
 */
package com.alvator.wizard.svg;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.SVG;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;

import java.util.List;

public class SVGPage extends TabbedWizardPage implements OnePageWizard.Page {

    public static IWizard
    getWizard(
        SVG svg,
        boolean roMode
    ) {
        OnePageWizard wizard = new OnePageWizard(
            I18N.ERD.getString("SVGWizard.title"),
            new SVGPage(svg)
        );
        // Read-only mode is set on the wizard, not on the page or the tab.
        wizard.setReadOnly(roMode);
        return wizard;
    }

    public static void
    getTabs(
        SVG svg,
        List<ITabComponent> list
    ) {
        list.add(new SVGTab(svg));
    }


    private SVG     m_SVG;

    public
    SVGPage(
        SVG svg
    ) {
        super("SVG", "");

        m_SVG = svg;
    }

    public void
    setWizard(
        IWizard wizard
    ) {
        // The tab is created only after the wizard is set.
        super.setWizard(wizard);
        addTab(new SVGTab(m_SVG));
        I18N.ERD_MAP.injectObject(null, this, "SVGPage");
    }

    public boolean
    isPageComplete() {
        return true;
    }
}
