/*
 * A single wizard page that edits a note's text and fill colour. setWizard builds the UI from the
 * note's current values: a text area holding its text with its colour as background, plus a dots
 * button on the east side whose click runs the shared colour action on that area. performFinish
 * copies the area's text and background back to the note. The text area exists only after
 * setWizard, so that call must come before performFinish.
 */
package com.alvator.ensemble.wizard.note;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.NoteGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TopLeftLayoutManager;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.wizard.GOWizard;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class NotePage extends WizardPage implements ActionListener {
    public NotePage(NoteGO go) {
        super("NoteType", null);
        m_GO = go;
        I18N.ENSEMBLE_MAP.injectObject(null, this, "NotePage");
    }

    public void performFinish() {
        m_GO.setText(m_TextArea.getText());
        // The area's background serves as the chosen colour, so any colour applied to it, for
        // example through the dots button, is what the note keeps.
        m_GO.setFillColor(m_TextArea.getBackground());
    }

    /**
     * This is the only page, so there is no next page, and it is always complete, so Finish is
     * available at once.
     */
    public boolean canFlipToNextPage() {
        return false;
    }

    public boolean isPageComplete() {
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        GOWizard.colorAction(m_Component, m_TextArea);
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Component.setLayout(new BorderLayout());
        m_TextArea = new JTextArea(m_GO.getText());
        m_TextArea.setBackground(m_GO.getFillColor());
        m_Component.add(new JScrollPane(m_TextArea), BorderLayout.CENTER);

        JPanel panel = new JPanel(new TopLeftLayoutManager());
        JButton dots = SwingFactory.newDotsButton(this);
        dots.setMargin(new Insets(0, 0, 0, 0));
        panel.add(dots);

        m_Component.add(panel, BorderLayout.EAST);
    }

    private final NoteGO m_GO;
    private JTextArea m_TextArea;
}
