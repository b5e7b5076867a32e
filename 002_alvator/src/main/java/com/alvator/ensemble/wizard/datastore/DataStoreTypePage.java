/*
 * First page of the data-store wizard, where the user names the store, picks its output type and
 * chooses which schema columns to keep and in what order. The selected type id is also the key the
 * wizard uses to look up the follow-on settings page, so getNextPage, canFlipToNextPage and
 * isPageComplete all depend on whether that lookup finds a page. Components are built only in
 * setWizard, and performFinish writes the type, discard set and order list back to the GO.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.composite.DataStoreRegistry;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.wizard.result.OrderableResultSchemaPanel;
import com.alvator.i18n.I18NComboBox;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.GOFirstPage;

import java.util.List;
import java.util.Set;

public class DataStoreTypePage extends GOFirstPage<DataStoreGO> {
	public static final String PAGE_NAME = "DataStoreType";

	public DataStoreTypePage(final DataStoreGO go) {
		super(go, PAGE_NAME, "<dynamic>");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStoreTypePage");
	}

	// IWizardPage implementation

	@Override
	public void performFinish() {
		super.performFinish();

		m_GO.setType(m_OutputTypes.getSelectedId());
		
		// These keys match the ones buildComponents reads, so a reopened wizard restores the same
		// column choices.
		GOUtil.setDiscardSet(m_GO, "DataStore_Discard", m_SchemaPanel.getDiscardSet());
		GOUtil.setOrderList(m_GO, "DataStore_Order", m_SchemaPanel.getOrderList());
	}

	@Override
	public boolean canFlipToNextPage() {
		// At most one of canFlipToNextPage and isPageComplete is true. A type with its own
		// settings page must go on, and a type without one can finish here.
		return isOk() && (getNextPage() != null);
	}

	@Override
	public IWizardPage getNextPage() {
		return m_Wizard.getPage(m_OutputTypes.getSelectedId());
	}

	@Override
	public boolean isPageComplete() {
		return isOk() && (getNextPage() == null);
	}

	/**
	 * Both checks run even after the first one fails. Each failure overwrites the error, so a
	 * clashing name hides the missing-schema message. The container refresh then shows whatever
	 * error is left.
	 */
	private boolean isOk() {
		boolean isOk = true;
		setError(null);

		if (m_GO.getSchema() == null) {
			setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));
			isOk = false;
		}

		final String name = m_Name.getText();
		if (!((DataStoreWizard)m_Wizard).isNameOk(name)) {
			setError(I18N.ENSEMBLE.getString("DataStoreTypePage.MUST_BE_UNIQUE"));
			isOk = false;
		}

		m_Wizard.getContainer().updateMessage();
		return isOk;
	}

	// GOFirstPage implementation
	@Override
	public void setWizard(final IWizard wizardIn) {
		super.setWizard(wizardIn);
		buildComponents();
		addComponents();
		layoutComponents();
	}

	private void buildComponents() {
		final String[] names = DataStoreRegistry.getNames();
		final String[] keys = new String[names.length];
		for (int ii = 0; ii < names.length; ++ii) {
			// Message keys contain no spaces. For example, a type named "JSON File" is looked up
			// as DataStore.Type.JSON_File.
			keys[ii] = "DataStore.Type." + names[ii].replace(' ', '_');
		}
		m_OutputTypes = I18NComboBox.apply(I18NComboBox.buildModel(names, I18N.ENSEMBLE, keys));
		m_OutputTypes.setName("list");

		m_OutputTypes.setSelectedId(m_GO.getType());
		// The watcher is added after the saved type is selected, so restoring that selection does
		// not go through it.
		m_OutputTypes.addItemListener(new FieldWatcher(m_Wizard));

		m_SchemaPanel = new OrderableResultSchemaPanel(false);
		DataSchema schema = m_GO.getSaveSchema();
		// With no save schema, the panel stays empty and the stored discard and order settings are
		// not loaded.
		if (schema != null) {
			Set discardSet = GOUtil.getDiscardSet(m_GO, "DataStore_Discard");
			m_SchemaPanel.setSchema(schema, discardSet);
			
			List orderList = GOUtil.getOrderList(m_GO, "DataStore_Order");
			m_SchemaPanel.setOrderList(orderList);
		}
	}

	private void addComponents() {
		m_Component.add(SwingFactory.newLabel("list-label"));
		m_Component.add(m_OutputTypes);
		m_Component.add(m_SchemaPanel);
		I18N.ENSEMBLE_MAP.injectComponents("DataStoreTypePage.", m_Component);
	}

	private void layoutComponents() {
		putRight("GOFirstPage.name", "GOFirstPage.name-label,list-label", 10);
		stickLeft("list-label");
		vCenter("list-label", "list");
		alignBelow("list", "GOFirstPage.name", 5);
		stickRight("list");
		putBelow("schema", "list", 5);
		stickLeft("schema");
		stickRight("schema");
		stickBottom("schema");
	}

	private I18NComboBox m_OutputTypes;
	private OrderableResultSchemaPanel m_SchemaPanel;
}
