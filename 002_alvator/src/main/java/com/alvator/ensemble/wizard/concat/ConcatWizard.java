/*
 * Wizard over a ConcatGO with a single ConcatPage; the constructor builds and attaches that page,
 * and finishing lets the page write back, then marks the diagram dirty.
 */
package com.alvator.ensemble.wizard.concat;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.ConcatGO;
import com.alvator.wizard.GOWizard;

public class ConcatWizard extends GOWizard {

    // attributes
    private final ConcatGO m_GO;
    
    private ConcatPage m_ConcatPage;

    // constructor
    public ConcatWizard (ConcatGO go) {
        super("ConcatWizard.TITLE");
        // Assigned before buildPages, which hands the GO to the page.
        m_GO = go;
        buildPages();
    }

    public boolean performFinish () {
        m_ConcatPage.performFinish();
        DiagramExtras.setDirty(true);
        return true;
    }

    protected void buildPages () {
        m_ConcatPage = new ConcatPage(m_GO);
        m_ConcatPage.setWizard(this);
        m_Pages.add(m_ConcatPage);
    }
}
