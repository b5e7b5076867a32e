/*
 * Wizard with one ParametersPage, built in the constructor; finishing saves the page into the
 * diagram object and marks the diagram dirty.
 */
package com.alvator.ensemble.wizard.parameters;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.ParametersGO;
import com.alvator.wizard.GOWizard;

public class ParametersWizard extends GOWizard {
    public ParametersWizard(ParametersGO go) {
        super("ParametersWizard.TITLE");
        m_GO = go;
        buildPages();
    }

    @Override
    public boolean performFinish() {
        m_MainPage.performFinish();
        DiagramExtras.setDirty(true);
        return true;
    }

    /**
     * Runs from the constructor, so m_GO must already be assigned, since the page is built from
     * it.
     */
    protected void buildPages() {
        m_MainPage = new ParametersPage(m_GO);
        m_MainPage.setWizard(this);
        m_Pages.add(m_MainPage);
    }

    private final ParametersGO m_GO;
    private ParametersPage m_MainPage;
}
