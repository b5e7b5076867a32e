/*
 * Lets the user edit the output schema of a JavaScript processor node in a schema panel, and
 * offers a copy button that replaces the panel's schema with the wizard's input schema. The panel
 * is filled from the node the first time the page becomes visible. doFinish writes the schema back
 * only if that first showing happened. setWizard must run before setVisible, actionPerformed or
 * doFinish, because it creates the panel they all use.
 */
package com.alvator.data2.datasource.processor.javascript;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.datasource.DataSchemaPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Page for creating/editing a JavaScript schema using {@link DataSchemaPanel}.
 */
public class JSSchemaPage extends RelativeLayoutWizardPage implements ActionListener {

    public static final String PAGE_NAME = "JS.Schema";

    private DataSchemaPanel m_SchemaPanel;

    private boolean m_Initialized;

    public JSSchemaPage() {
        super(PAGE_NAME, null);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "JSSchemaPage");
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        // The copy button reports to this page's actionPerformed, and the name "copy" is the key
        // used by the layout calls below.
        addButton("copy", this);
        m_SchemaPanel = new DataSchemaPanel();
        // The layout calls refer to the panel by this name.
        m_SchemaPanel.setName("schema");
        m_Component.add(m_SchemaPanel);
        I18N.ENSEMBLE_MAP.injectComponents("JSSchemaPage.", m_Component);
        stickTop("copy");
        hCenter("copy");
        stickLeft("schema");
        putBelow("schema", "copy", 5);
        stickRight("schema");
        stickBottom("schema");
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Replaces whatever the panel shows, user edits included, with the wizard's input schema.
        DataSchema schema = ((ProcessorWizard) m_Wizard).getInputSchema();
        m_SchemaPanel.setSchema(schema);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Loading happens once, so hiding and reshowing the page keeps the user's edits. When the
        // node is not a JavaScriptNode, the panel keeps its default schema, but the page still
        // counts as initialized.
        if (visible && ! m_Initialized) {
            JavaScriptNode node = getNode();
            if (node != null)
                m_SchemaPanel.setSchema(node.getSchema());
            m_Initialized = true;
        }
    }

    @Override
    public boolean isPageComplete() {
        return true;
    }

    public void doFinish() {
        // If the page was never shown, the node's schema is left untouched.
        if (m_Initialized) {
            JavaScriptNode node = getNode();
            node.setSchema(m_SchemaPanel.getSchema());
        }
    }

    private JavaScriptNode getNode() {
        // Gives null for any node that is not a JavaScriptNode, including a null node.
        ProcessorNode node = ((ProcessorWizard) m_Wizard).getProcessorNode();
        if (node instanceof JavaScriptNode)
            return (JavaScriptNode) node;
        else
            return null;
    }
}
