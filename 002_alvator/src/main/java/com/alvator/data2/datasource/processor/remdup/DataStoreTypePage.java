package com.alvator.data2.datasource.processor.remdup;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.composite.DataStoreRegistry;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.wizard.datastore.TypePage;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.i18n.I18NComboBox;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;

import java.util.HashSet;
import java.util.Set;

/**
 * First dynamic page in the Duplicate wizard.
 * Kind of like a front page for the various dynamic pages that follow 
 */
public class DataStoreTypePage extends RelativeLayoutWizardPage
{
	public static final String NAME = "DataStoreType";
	
	private I18NComboBox          m_OutputTypes;
	private ResultSchemaPanel     m_SchemaPanel;

	public DataStoreTypePage()
	{
		// we don't know where to go, since we don't know the value of
		// outputType until the page is initialized
		super(NAME, "<dynamic>");

		I18N.ENSEMBLE_MAP.injectObject(null, this, "RemDupDataStoreTypePage");
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		ProcessorWizard pw = (ProcessorWizard)m_Wizard;
		Node node = pw.getProcessorNode();


		// Message ids replace spaces with underscores; a name "A B" gives "DataStore.Type.A_B".
		String names[] = DataStoreRegistry.getNames();
		String ids[] = new String[names.length];
		for (int i = 0; i < names.length; i++)
			ids[i] = "DataStore.Type." + names[i].replace(' ', '_');

		m_OutputTypes = I18NComboBox.apply( 
				I18NComboBox.buildModel(names, I18N.ENSEMBLE, ids));

		m_OutputTypes.setName("list");
		// An existing node restores its earlier choice; with no node the selection starts at
		// "None".
		if (node != null)
			m_OutputTypes.setSelectedId(node.getUserProperty("DataStore_Type"));
		else
			m_OutputTypes.setSelectedId("None");

		// The next page depends on the selection, so each change must make the wizard re-check its
		// buttons.
		m_OutputTypes.addItemListener(new FieldWatcher(m_Wizard));
			
		m_SchemaPanel = new ResultSchemaPanel();
		DataSchema schema = pw.getInputSchema();
		// The panel gets the input schema when one exists; discards are restored only when a node
		// exists, otherwise none are discarded.
		if (schema != null)
    	{
			Set discards = (node != null) ? GOUtil.getDiscardSet(node, "DataStore_Discard") : new HashSet();
	    	m_SchemaPanel.setSchema(schema, discards);
    	}

		m_Component.add(SwingFactory.newLabel("list-label"));
		m_Component.add(m_OutputTypes);
		m_Component.add(m_SchemaPanel);
		
		// position components
		stickLeft("list-label");
		vCenter("list-label", "list");
		stickTop("list");
		putRight("list", "list-label", 10);
		stickRight("list");
		
		putBelow("schema", "list", 5);
		stickLeft("schema");
		stickRight("schema");
		stickBottom("schema");
		
		I18N.ENSEMBLE_MAP.injectComponents("RemDupDataStoreTypePage.", m_Component);
	}

	/**
	 * Stores the chosen data store type and discard set on the node,
	 * then finishes the selected type page
	 */
	public void performFinish()
	{
		Node node = ((ProcessorWizard)m_Wizard).getProcessorNode();
		node.setUserProperty("DataStore_Type", m_OutputTypes.getSelectedId());
		GOUtil.setDiscardSet(node, "DataStore_Discard", m_SchemaPanel.getDiscardSet());
		// The next page is the one registered under the selected type id, so it is null when that
		// type has no page.
		TypePage page = (TypePage)getNextPage();
		if (page != null)
			page.performFinish();
	}

	/**
	 * Flipping is allowed only when a page is registered for the selected type.
	 */
	public boolean canFlipToNextPage()
	{
		return isPageComplete() && getNextPage() != null;
	}

	public IWizardPage getNextPage()
	{
		return m_Wizard.getPage(m_OutputTypes.getSelectedId());
	}

	/**
	 * Page is ready to be flipped pretty much immediately
	 */
	public boolean isPageComplete()
	{
		return true;
	}
}
