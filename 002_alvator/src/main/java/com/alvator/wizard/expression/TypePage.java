/*
 * Lists the three expression kinds and routes Next to the matching page. TYPE_NAMES and TYPE_PAGES
 * are parallel arrays: the selected row index picks the page name handed to getPage, so both must
 * keep the same order and length.
 */
package com.alvator.wizard.expression;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class TypePage extends RelativeLayoutWizardPage {
    public static final String[] TYPE_NAMES = {
        "Single Field",
        "Group Operation",
        "JavaScript",
    };
    public static final String[] TYPE_PAGES = {
        "Single",
        "Group",
        "Script",
    };
    
    private JList m_Types;
    
    public TypePage() {
        super("Type", "<dynamic>");
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        m_Types = SwingFactory.newList(TYPE_NAMES);
        m_Types.addListSelectionListener(new CodeBlock(this, "selected"));

        m_Component.add("types", new JScrollPane(m_Types));

        stickLeft("types");
        stickTop("types");
        stickRight("types");
        stickBottom("types");
    }
    
    public void selected() {
        // Refreshes the wizard buttons, so Next follows the new selection through
        // canFlipToNextPage.
        m_Wizard.getContainer().updateButtons();
    }

    public boolean isPageComplete() {
        // Never complete; this page is also not an IFinishPage, so canFinish is false while it is
        // shown.
        return false;
    }
    public boolean canFlipToNextPage() {
        return m_Types.getSelectedIndex() >= 0;
    }
    public IWizardPage getNextPage() {
        // Assumes a row is selected, which canFlipToNextPage requires; for example, choosing
        // "Group Operation" (index 1) leads to the page named "Group".
        int ndx = m_Types.getSelectedIndex();
        return m_Wizard.getPage(TYPE_PAGES[ndx]);
    }
}
