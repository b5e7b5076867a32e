/*
 * Wraps a single NotePage around a note diagram object. Finishing saves the page's text and colour
 * into the note and marks the diagram dirty.
 */
package com.alvator.ensemble.wizard.note;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.NoteGO;
import com.alvator.wizard.GOWizard;

public class NoteWizard extends GOWizard {
    public NoteWizard(NoteGO go) {
        super("NoteWizard.TITLE");
        m_GO = go;
        m_NotePage = new NotePage(m_GO);
        m_NotePage.setWizard(this);
        m_Pages.add(m_NotePage);
    }

    @Override
    public boolean performFinish() {
        m_NotePage.performFinish();
        DiagramExtras.setDirty(true);
        return true;
    }

    private final NoteGO m_GO;
    private final NotePage m_NotePage;
}
