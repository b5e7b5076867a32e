/*
 * Builds the wizard page for a MongoDB data store, where the user picks a connection pool from the
 * names MongoConnectionPool reports and types a collection name. setWizard creates the combo box
 * and text field, restores them from the node's "MongoDB_Pool" and "MongoDB_Collection" properties
 * and lays them out. isPageComplete requires only a collection name, and performFinish writes both
 * values back to the node.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.util.StringUtil;
import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.remote.MongoConnectionPool;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
  * The <code>MongoDBPage</code> initializes a MongoDB <code>DataStore</code>.
  *
  */
public class MongoDBPage extends TypePage {
	public MongoDBPage() {
		super("MongoDB");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.MongoDBPage");
	}

	/** @see IWizardPage#setWizard */
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		Node node = ((INodeHolder)m_Wizard).getNode();

		m_Pool = new JComboBox<>();
		m_Pool.setName("pool");
		m_Collection = SwingFactory.newTextField("collection");

		if (node != null) {
			m_Collection.setText(node.getUserProperty("MongoDB_Collection"));
		}

		// One watcher serves both components, so a new pool selection and collection edits both
		// reach it.
		FieldWatcher fw = new FieldWatcher(wizard);
		m_Pool.addItemListener(fw);
		m_Collection.getDocument().addDocumentListener(fw);
		m_Component.add(SwingFactory.newLabel("pool-label"));
		m_Component.add(SwingFactory.newLabel("collection-label"));
		m_Component.add(m_Pool);
		m_Component.add(m_Collection);

		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (String pool : MongoConnectionPool.getPoolNamesJ())
			model.addElement(pool);
		// The saved pool is selected only after the model is filled; with a non-editable combo
		// box, a saved name that is no longer in the list leaves the selection unchanged.
		m_Pool.setModel(model);
		if (node != null)
			m_Pool.setSelectedItem(node.getUserProperty("MongoDB_Pool"));
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.MongoDBPage.", m_Component);
		positionComponents();
	}

	/** @see IWizardPage#isPageComplete */
	public boolean isPageComplete() {
		boolean	ok = true;
		setError(null);

		// Only the collection is checked; an empty pool selection doesn't block completion.
		if (StringUtil.isEmpty(m_Collection.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.COLLECTION_REQUIRED"));
			ok = false;
		}

		m_Wizard.getContainer().updateMessage();
		return ok;
	}


	private void positionComponents() {
		// Each label sits at the left edge, centered vertically on its component, and the pool
		// combo is placed 10 to the right of the labels listed, at the top.
		stickLeft("pool-label"); vCenter("pool-label", "pool");		
		putRight("pool", "pool-label,collection-label", 10); stickTop("pool");
		stickRight("pool");

		stickLeft("collection-label"); vCenter("collection-label", "collection");
		// The collection field sits below the pool combo and stretches to the right edge like it.
		alignBelow("collection", "pool");
		stickRight("collection");
	}

	/** @see TypePage#performFinish */
	public void performFinish() {
		Node node = ((INodeHolder)m_Wizard).getNode();
		// The pool is written only when one is selected, while the collection text is always
		// written.
		Object pool = m_Pool.getSelectedItem();
		if (pool != null)
			node.setUserProperty("MongoDB_Pool", pool.toString());
		node.setUserProperty("MongoDB_Collection", m_Collection.getText());
	}

	private JComboBox<String>	m_Pool;
	private JTextField			m_Collection;
}
