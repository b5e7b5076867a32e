/*
 * Settings page for the JDBC data-store type, built on BaseJDBCPage, which supplies the fields.
 * This class injects their texts, loads their values from the wizard's node when there is one, and
 * arranges them by component name. Values go back to the node through the base performFinish.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class JDBCPage extends BaseJDBCPage implements ItemListener {
	public JDBCPage() {
		super("JDBC");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.JDBCPage");
	}

	//TypePage implementation

	@Override
	public void setWizard(final IWizard wizardIn) {
		super.setWizard(wizardIn);
		buildComponents();
		addComponents();
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.JDBCPage.", m_Component);
		// The Remove Duplicates processor shows this page before its node exists.
		final Node node = ((INodeHolder) m_Wizard).getNode();
		if (node != null) initComponents(node);
		// The layout must run after super.setWizard, which creates the layout the names go to.
		positionComponents();
	}

	@Override
	protected void buildComponents() {
		super.buildComponents();
	}

	@Override
	protected void initComponents(final Node node) {
		// Callers must check for null first, as setWizard does.
		assert node != null;
		super.initComponents(node);
	}

	@Override
	protected void addComponents() {
		super.addComponents();
	}

	private void positionComponents() {
		// The input column starts 10 pixels right of all seven labels. Each field is stacked under
		// the previous one and stretched to the right edge.
		m_Layout.putRight("suggestions", "suggestions-label,driver-label,url-label,dialect-label,user-label,password-label,table-label", 10);
		m_Layout.stickRight("suggestions");
		m_Layout.stickTop("suggestions");
		m_Layout.alignBelow("driver", "suggestions");
		m_Layout.stickRight("driver");
		m_Layout.alignBelow("url", "driver");
		m_Layout.stickRight("url");
		m_Layout.alignBelow("dialect", "url");
		m_Layout.stickRight("dialect");
		m_Layout.alignBelow("user", "dialect", 5);
		m_Layout.stickRight("user");
		m_Layout.alignBelow("password", "user");
		m_Layout.stickRight("password");
		m_Layout.alignBelow("table", "password");
		m_Layout.stickRight("table");
		// The last four rows are stacked under the table field but are not stretched to the right
		// edge.
		m_Layout.alignBelow("exists", "table");
		m_Layout.alignBelow("append", "exists");
		m_Layout.alignBelow("commit", "append");
		m_Layout.alignBelow("insert", "commit");
	}

	@Override
	public boolean isPageComplete() {
		// Always true, so the wizard can finish on this page without any check here.
		return true;
	}

	@Override
	public void performFinish() {
		super.performFinish(((INodeHolder) m_Wizard).getNode());
	}

	@Override
    public void itemStateChanged(final ItemEvent e) {
	}
}
