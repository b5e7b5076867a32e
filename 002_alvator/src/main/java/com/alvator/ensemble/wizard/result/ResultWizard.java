/*
 * Wizard that edits a result object through a ResultPage. The constructor creates the page,
 * attaches it and adds it to m_Pages. performFinish has the page save its discard settings and
 * then marks the diagram as dirty.
 */
package com.alvator.ensemble.wizard.result;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.wizard.GOWizard;

public class ResultWizard extends GOWizard {
    private final ResultGO m_GO;
    private ResultPage m_ResultPage;

    public ResultWizard(ResultGO result) {
        super("ResultWizard.TITLE");

        m_GO = result;
        buildPages();
    }

    @Override
    public boolean performFinish() {
        m_ResultPage.performFinish();
        DiagramExtras.setDirty(true);

        return true;
    }

    protected void buildPages() {
        m_ResultPage = new ResultPage(m_GO);
        // setWizard is where the page builds its schema panel, so it must run before performFinish
        // is called.
        m_ResultPage.setWizard(this);
        m_Pages.add(m_ResultPage);
    }
}
