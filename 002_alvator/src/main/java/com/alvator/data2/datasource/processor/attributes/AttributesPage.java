/*
 * Wizard page that shows a processor's input schema in a table, lets the user edit each column's
 * data attributes, and turns the edited columns into an AttributesNode on finish. setWizard builds
 * the schema panel, fills it from the wizard's input schema (with an existing AttributesNode's
 * attributes applied) and adds a double-click listener that opens DataAttributesDialog for the
 * selected row. doFinish reads every column back and hands the new node to the ProcessorWizard.
 */
package com.alvator.data2.datasource.processor.attributes;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.data2.attributes.ui.DataAttributesDialog;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.swing.table.AbstractTableModel;

import nucleus.Elixir;

public class
    AttributesPage
        extends RelativeLayoutWizardPage
	implements IFinishPage
{
    public
    AttributesPage()
    {
	super("Attributes", null);
	I18N.ENSEMBLE_MAP.injectObject(null, this, "AttributesPage");
    }

	public void
    setWizard(IWizard wizard)
    {
	super.setWizard(wizard);

	// With editable false no cell editor is installed, so attributes change only through the
	// double-click dialog.
	m_SchemaPanel = new AttributesSchemaPanel(wizard.isReadOnly(), false);
	m_SchemaPanel.getTable().addMouseListener(new ML());
	m_Component.add("schema", m_SchemaPanel);
	positionComponents();

	// The wizard is cast to ProcessorWizard; a null input schema leaves the table empty.
	DataSchema input = ((ProcessorWizard)m_Wizard).getInputSchema();
	
	ProcessorNode node = ((ProcessorWizard)wizard).getProcessorNode();
	
	if(input != null) {
	    DataSchema base;
	    // Reopening an existing AttributesNode shows its attributes applied to the input schema;
	    // any other node type shows the plain input.
	    if(node instanceof AttributesNode) {
		AttributesNode an = (AttributesNode)node;
		base = an.getSchema(input);
	    } else
		base = input;
	    m_SchemaPanel.setSchema(base, new HashSet<String>());
	}
	I18N.ENSEMBLE_MAP.injectComponents("AttributesPage.", m_Component);
    }
    
        private void
    positionComponents()
    {
	stickTop("schema");
	stickLeft("schema");
	stickRight("schema");
	stickBottom("schema");
    }
    
        public boolean
    isPageComplete()
    {
	// Always complete, so the wizard can finish without any edits.
	return(true);
    }

        public void
    doFinish()
    {
        // A fresh node is built on each finish, with one putAttributes call per table column in
        // table order, and it replaces the wizard's current processor node.
        AttributesNode node = new AttributesNode();
        int numCols = m_SchemaPanel.getColumnCount();
        for(int i = 0; i < numCols; i++) {
            ResultSchemaPanel.SchemaColumn col = m_SchemaPanel.getColumn(i);
            node.putAttributes(col.name, col.attrs);
        }
	((ProcessorWizard)m_Wizard).setProcessorNode(node);
    }

    private class
    ML
	extends MouseAdapter
    {
	    public void
	mouseClicked(MouseEvent e)
	{
	    // Only double clicks open the dialog; getSelection gives a negative row when nothing is
	    // selected, and then nothing happens.
	    if(e.getClickCount() == 2) {
		int row = m_SchemaPanel.getSelection();
		if(row >= 0) {
	            ResultSchemaPanel.SchemaColumn col = m_SchemaPanel.getColumn(row);
		    ElixirFrame frame = Elixir.get(ElixirFrame.class);
		    DataAttributesDialog dialog = new DataAttributesDialog(frame.getFrame(), col.attrs, m_Wizard.isReadOnly());
		    dialog.setLocationRelativeTo(m_Component);
		    frame.showModal(dialog);
		    // A cancelled dialog leaves col.attrs unchanged; on OK only the edited row is
		    // repainted.
		    if(dialog.isOk()) {
		        col.attrs = dialog.getDataAttributes();
            	        AbstractTableModel atm = (AbstractTableModel)m_SchemaPanel.getTable().getModel();
		        atm.fireTableRowsUpdated(row, row);
		    }
		}
	    }
	}
    }
    
    private AttributesSchemaPanel   m_SchemaPanel;
}
