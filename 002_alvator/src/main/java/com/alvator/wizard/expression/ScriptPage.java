/*
 * Takes a free-form JavaScript expression typed into an editor that fills the whole page, and on
 * finish stores the text with a leading "=" on the ExpressionWizard.
 */
package com.alvator.wizard.expression;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JScrollPane;

public class ScriptPage extends RelativeLayoutWizardPage implements IFinishPage {
    private JEditor m_Editor;
    
    public ScriptPage () {
        super("Script", null);
        setTitle("JavaScript");
        setMessage("Enter a JavaScript expression");
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        m_Editor = new JEditor("", REJavaScriptTypes.kit());

        m_Component.add("editor", new JScrollPane(m_Editor));

        stickTop("editor");
        stickLeft("editor");
        stickRight("editor");
        stickBottom("editor");
    }

    public boolean isPageComplete() {
        // Always complete, so Finish is offered even when the editor is empty.
        return true;
    }
    public void doFinish() {
        // The trimmed text gets a leading "=" unless it already has one: "  a+b " becomes "=a+b",
        // "=x" stays as it is, and empty text becomes "=".
        String expr = m_Editor.getText().trim();
        if (!expr.startsWith("=")) {
            expr = "=" + expr;
        }
        ((ExpressionWizard)m_Wizard).setExpression(expr);
    }
}
