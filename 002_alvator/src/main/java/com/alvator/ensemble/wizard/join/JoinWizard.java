/*
 * Wraps a single JoinPage around a join diagram object. Finishing applies that page's values and
 * then marks the diagram dirty so the change counts as unsaved.
 */
package com.alvator.ensemble.wizard.join;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.JoinGO;
import com.alvator.wizard.GOWizard;

public class JoinWizard extends GOWizard {
    public JoinWizard(JoinGO go) {
        super("JoinWizard.TITLE");
        m_GO = go;
        m_JoinPage = new JoinPage(m_GO);
        m_JoinPage.setWizard(this);
        m_Pages.add(m_JoinPage);
    }

    @Override
    public boolean performFinish() {
        m_JoinPage.performFinish();
        DiagramExtras.setDirty(true);
        return true;
    }

    private final JoinGO m_GO;
    private final JoinPage m_JoinPage;
}
