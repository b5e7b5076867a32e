/*
 * Single-page wizard that edits a FilterGO's filters through a FilterPage; finishing applies the
 * page, marks the diagram dirty and always reports success.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.FilterGO;
import com.alvator.wizard.GOWizard;

public class FilterWizard extends GOWizard {
    public FilterWizard(final FilterGO pGO) {
        super("FilterWizard.TITLE");
        // The GO is assigned before buildPages, which passes it on to the FilterPage.
        m_GO = pGO;
        buildPages();
    }

    @Override
    public boolean performFinish() {
        m_FilterPage.performFinish();
        DiagramExtras.setDirty(true);
        return true;
    }

    protected void buildPages() {
        m_FilterPage = new FilterPage(m_GO);
        m_FilterPage.setWizard(this);
        m_Pages.add(m_FilterPage);
    }

    private final FilterGO m_GO;
    private FilterPage m_FilterPage;
}
