/*
 * Follows InvertDataPage in the invert-data wizard and shows the output schema in a
 * ResultSchemaPanel. The schema starts as the one held by the wizard's InvertDataNode. Each press
 * of the infer button replaces it with InvertDataProcessor2.inferSchema, run on a node built from
 * InvertDataPage's current inputs. doFinish writes the last shown schema onto the wizard's node.
 */
package com.alvator.data2.datasource.processor.invert;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.JButton;

public class InferSchemaPage extends RelativeLayoutWizardPage
                             implements ActionListener {
    public static final String NAME = "InvertData.InferSchema";

    private DataSchema m_Schema;
    private ResultSchemaPanel m_Panel;

    public InferSchemaPage() {
        super(NAME, null);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "InvertDataSchemaPage");
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        ProcessorWizard invertWizard = (ProcessorWizard) wizard;

        JButton infer = SwingFactory.newButton("infer");
        infer.setText(I18N.ENSEMBLE.getString("InvertDataSchemaPage.INFER_SCHEMA"));
        infer.addActionListener(this);
        // The button is disabled when the wizard has no input schema, so inference only runs when
        // one is present.
        infer.setEnabled(invertWizard.getInputSchema() != null);
        
        // This checks the invert package's node class. For any other node, m_Schema stays null
        // and the panel starts empty.
        if (invertWizard.getProcessorNode() instanceof com.alvator.data2.datasource.processor.invert.InvertDataNode node) {
            m_Schema = node.getSchema();
        }
        
        m_Component.add(infer);

        m_Panel = new ResultSchemaPanel(true);
        m_Panel.setSchema(m_Schema, new HashSet<String>());
        m_Component.add(m_Panel);

        stickTop("infer");
        hCenter("infer");

        // The schema panel fills the rest of the page, 5 below the button and out to the left,
        // right and bottom edges.
        putBelow("schema", "infer", 5);
        stickLeft("schema");
        stickRight("schema");
        stickBottom("schema");
    }

    /**
     * Builds a node from InvertDataPage's current column, field name and kept fields, and passes
     * the previous schema along with it. The result is shown at once and kept for doFinish.
     */
    public void actionPerformed(ActionEvent ev) {
        m_Schema = InvertDataProcessor2.inferSchema((ProcessorWizard) m_Wizard,
                    ((InvertDataPage) m_Wizard.getPage(InvertDataPage.NAME)).getNode(),
                                                   m_Schema);
        m_Panel.setSchema(m_Schema, new HashSet<String>());
    }

    /**
     * Always true, so Finish works without inferring. The schema loaded from the node, or null, is
     * then the one saved.
     */
    public boolean isPageComplete() {
        return true;
    }

    /**
     * Casts the wizard's node, so it must already hold an InvertDataNode. InvertDataPage.doFinish
     * sets that node before calling this.
     */
    public void doFinish() {
        ((com.alvator.data2.datasource.processor.invert.InvertDataNode)((ProcessorWizard) m_Wizard).getProcessorNode()).setSchema(m_Schema);
    }
}
