/*
 * Shows the output schema of a map field node and recomputes it on request from the node, the
 * wizard's input schema and an optional reference schema. setWizard captures the input schema once
 * and displays the node's current schema. The infer button first pushes the map field page's edits
 * into its node, so inference sees the latest mappings. doFinish infers again from the wizard's
 * node and stores the result on that node. The reference schema comes only from setReferenceSchema
 * and stays null if that is never called.
 */
package com.alvator.data2.datasource.processor.map;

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

/**
 * Page that infers the output schema of a map field processor.
 */
public class InferSchemaPage extends RelativeLayoutWizardPage implements ActionListener {

    public static final String NAME = "MapInferSchema";

    private DataSchema m_ReferenceSchema;
    private DataSchema m_SourceDataSchema;
    private DataSchema m_Schema;

    private ResultSchemaPanel m_Panel;

    public InferSchemaPage() {
        super(NAME, null);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "MapFieldSchemaPage");
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        ProcessorWizard pwiz = (ProcessorWizard) wizard;
        
        // "infer" is both the component name used by the layout calls and the button's identity.
        JButton btn = SwingFactory.newButton("infer");
        btn.setText(I18N.ENSEMBLE.getString("MapFieldSchemaPage.INFER_SCHEMA"));
        btn.addActionListener(this);
        m_SourceDataSchema = pwiz.getInputSchema();
        // The input schema is read only here, so a button disabled at setup stays disabled.
        btn.setEnabled(m_SourceDataSchema != null);
        
        // For any other node type, m_Schema stays null and the panel starts with a null schema.
        if (pwiz.getProcessorNode() instanceof MapFieldNode mapNode)
        	m_Schema = mapNode.getSchema();
        

    	m_Component.add(btn);
    	m_Panel = new ResultSchemaPanel(true);
    	m_Panel.setSchema(m_Schema, new HashSet<String>());
        m_Component.add(m_Panel);

        stickTop("infer");
        hCenter("infer");
        
        putBelow("schema", "infer", 5);
        stickLeft("schema");
        stickRight("schema");
        stickBottom("schema");
        
        m_Panel.setAllowClearSelection(false);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    	
        ProcessorWizard wiz = (ProcessorWizard) m_Wizard;
        
        // transfer data from the map field page into the node
        MapFieldPage page = (MapFieldPage) m_Wizard.getPage("MapField");
        // The page registered as "MapField" must be a MapFieldPage. Committing it first makes the
        // inferred schema reflect mappings the user has not finished yet.
        page.doFinishPage();
        
        
    	// Inference uses the map field page's node, and the result is only displayed here, not
    	// stored.
    	m_Schema = MapFieldNode.inferSchema(page.getNode(),
    		m_SourceDataSchema, m_ReferenceSchema);
    	
    	m_Panel.setSchema(m_Schema, new HashSet<String>());
    	
    
    }
    
    @Override
    public boolean isPageComplete() {
    	return true;
    }

    public void doFinish() {
    	
        // The wizard's node must be a MapFieldNode. The schema is inferred again even if the
        // button was used, so the stored schema matches the node's mappings at finish time and
        // replaces any earlier result.
        MapFieldNode node = (MapFieldNode) ((ProcessorWizard) m_Wizard).getProcessorNode();

    	m_Schema = MapFieldNode.inferSchema(node, m_SourceDataSchema, m_ReferenceSchema);
    	
    	m_Panel.setSchema(m_Schema, new HashSet<String>());
    	node.setSchema(m_Schema);
        
    }

	public void setReferenceSchema(DataSchema referenceSchema) {
		// Passing null means later inferences run without a reference schema.
		m_ReferenceSchema = referenceSchema;
	}
   

}
