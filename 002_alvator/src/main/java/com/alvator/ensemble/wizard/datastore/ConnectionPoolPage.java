/*
 * Lets the user pick a connection pool from ConnectionPoolHelper.getPool() and set the table,
 * dialect and write options, which are stored as JDBC_ properties on the wizard's node. setWizard
 * puts a fresh ArchLayout on the panel, builds the components and fills them from the node when
 * one exists. isPageComplete needs a pool and a table name before Next is allowed. performFinish
 * saves the values and then runs the ErrorStore page's performFinish, so that page is finished
 * from here.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ConnectionPoolPage extends TypePage {

	public static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ConnectionPoolPage.class);
	/**
	 * The text of the selected entry is saved as JDBC_FileURL.
	 */
	private JComboBox<String> poolDropdown;
	private JTextArea m_Description;
	private JComboBox m_Dialect;
	private JTextField m_Table;
	private JCheckBox m_TableExists;
	private JCheckBox m_AppendData;
	private JCheckBox m_AutoCommit;
	private JCheckBox m_UpdateInsert;

	public ConnectionPoolPage() {
		super("Connection Pool");
		// getNextPage looks this name up, and performFinish casts the result to ErrorStorePage, so
		// the wizard must hold that page under this name.
		m_NextPage = "ErrorStore";
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.ConnectionPoolPage");
	}

	@Override
	public boolean canFlipToNextPage() {
		// isPageComplete also sets or clears the error message as a side effect.
		return isPageComplete();
	}

	/* (non-Javadoc)
	 * @see com.alvator.ensemble.wizard.datastore.TypePage#getNextPage()
	 */
	@Override
	public IWizardPage getNextPage() {
		return m_Wizard.getPage(m_NextPage);
	}

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);

		Node node = ((INodeHolder) m_Wizard).getNode();

		m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// The new layout is installed before buildComponents adds components and places them by
		// name.
		m_Layout = new ArchLayout();
		m_Component.setLayout(m_Layout);

		// Components are built even without a node, so a new node keeps the defaults: the first
		// dialect entry and an empty table.
		buildComponents();
		if (node != null) {
			initComponents(node);
		}
	}

	private void buildComponents() {
		// One watcher serves both the pool dropdown's item changes and edits to the table field.
		FieldWatcher watcher = new FieldWatcher(getWizard());

		JPanel poolPanel = new JPanel();
		poolPanel.setName("pool");
		poolPanel.setLayout(new BorderLayout());
		poolDropdown = new JComboBox<>(ConnectionPoolHelper.getPool());
		poolDropdown.setName("pool");
		poolDropdown.addItemListener(watcher);
		poolPanel.add(BorderLayout.CENTER, poolDropdown);
		m_Component.add(poolPanel);
		stickLeft("pool");
		stickTop("pool");
		stickRight("pool");

		JLabel tableLabel = SwingFactory.newLabel("table");
		tableLabel.setName("table-label");
		JLabel dialectLabel = SwingFactory.newLabel("dialect");
		dialectLabel.setName("dialect-label");

		m_Table = new JTextField(30);
		m_Table.setName("table");
		m_Table.getDocument().addDocumentListener(watcher);
		m_TableExists = SwingFactory.newCheckBox("exists");
		m_AppendData = SwingFactory.newCheckBox("append");
		m_AutoCommit = SwingFactory.newCheckBox("commit");
		m_UpdateInsert = SwingFactory.newCheckBox("insert");
		m_Dialect = SwingFactory.newComboBox("dialect", JDBCPage.getDialectNames());

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		panel.setName("jdbc");
		ArchLayout layout = new ArchLayout();
		panel.setLayout(layout);

		panel.add(tableLabel);
		panel.add(m_Table);
		panel.add(dialectLabel);
		panel.add(m_Dialect);
		JPanel panel2 = new JPanel(new GridLayout(2, 2));
		panel2.setName("options");
		panel2.add(m_TableExists);
		panel2.add(m_AppendData);
		panel2.add(m_AutoCommit);
		panel2.add(m_UpdateInsert);
		panel.add(panel2);
		layout.stickTop("table-label");
		layout.stickTop("table");
		layout.stickLeft("table-label");
		layout.putRight("table", "table-label", 30);
		layout.alignBelow("dialect-label", "table-label");
		layout.alignBelow("dialect", "table", 5);
		layout.vCenter("dialect-label", "dialect");
		// The 2 by 2 grid of option check boxes sits 5 pixels below the dialect box, centred.
		layout.putBelow("options", "dialect", 5);
		layout.hCenter("options");
		m_Component.add(panel);

		JPanel descPanel = new JPanel();
		descPanel.setName("description");
		descPanel.setBorder(BorderFactory.createTitledBorder(I18N.ENSEMBLE.getString("DataStore.ConnectionPoolPage.description-label.text")));
		descPanel.setLayout(new BorderLayout());
		m_Description = new JTextArea(4, 25);
		m_Description.setOpaque(false);
		m_Description.setEditable(false);
		m_Description.setName("description");
		descPanel.add(BorderLayout.CENTER, m_Description);
		m_Component.add(descPanel);
		stickRight("description");
		alignBelow("description", "pool");
		
		stickRight("jdbc");
		// Vertical order is pool at the top, description below it, then the JDBC panel 3 pixels
		// below that.
		alignBelow("jdbc", "description", 3);

		// Runs after every component is added, so each one can be found by name.
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.ConnectionPoolPage.", m_Component);
	}

	private void initComponents(Node node) {
		String fileURL = node.getUserProperty("JDBC_FileURL");
		String dialect = node.getUserProperty("JDBC_Dialect");
		if (StringUtil.notEmpty(dialect)) {
			m_Dialect.setSelectedItem(dialect);
		} else {
			m_Dialect.setSelectedIndex(0);
		}
		m_Table.setText(node.getUserProperty("JDBC_TableName"));
		m_TableExists.setSelected(node.isUserProperty("JDBC_Exists"));
		m_AppendData.setSelected(node.isUserProperty("JDBC_Append"));
		m_AutoCommit.setSelected(node.isUserProperty("JDBC_AutoCommit"));
		m_UpdateInsert.setSelected(node.isUserProperty("JDBC_UpdateInsert"));

		// A non-editable JComboBox ignores setSelectedItem for a value not in its list, so a
		// stored pool missing from getPool() leaves the current selection as it is.
		if (!StringUtil.isEmpty(fileURL)) {
			poolDropdown.setSelectedItem(fileURL);
		}
	}

	@Override
	public void performFinish() {
		Node node = ((INodeHolder) m_Wizard).getNode();
		// no selection counts as empty rather than the text "null"
		Object selected = poolDropdown.getSelectedItem();
		String url = selected == null ? "" : String.valueOf(selected);
		// An empty selection leaves any earlier JDBC_FileURL in place, while every other property
		// below is always overwritten.
		if(!StringUtil.isEmpty(url)) {
			node.setUserProperty("JDBC_FileURL", url);
		}
		
		// Index 0 is the default entry, saved as an empty string; initComponents maps an empty
		// value back to index 0, so the choice survives a reopen.
		if (m_Dialect.getSelectedIndex() > 0) {
			node.setUserProperty("JDBC_Dialect", (String) m_Dialect.getSelectedItem());
		} else {
			node.setUserProperty("JDBC_Dialect", "");
		}
		node.setUserProperty("JDBC_TableName", m_Table.getText());
		node.setUserProperty("JDBC_Exists", m_TableExists.isSelected());
		node.setUserProperty("JDBC_Append", m_AppendData.isSelected());
		node.setUserProperty("JDBC_AutoCommit", m_AutoCommit.isSelected());
		node.setUserProperty("JDBC_UpdateInsert", m_UpdateInsert.isSelected());

		// The next page is finished here so its settings are saved together with this page's.
		ErrorStorePage error = (ErrorStorePage) getNextPage();
		error.performFinish();

	}

	@Override
	public boolean isPageComplete() {
		boolean complete = true;
		setError(null);
		Object selected = poolDropdown.getSelectedItem();
		String urlSelected = selected == null ? "" : String.valueOf(selected);
		// The pool is checked before the table, so only the first missing value is reported.
		if (StringUtil.isEmpty(urlSelected)) {
			setError(I18N.ENSEMBLE.getString("DataStore.POOL_REQUIRED"));
			complete = false;
		} else if (StringUtil.isEmpty(m_Table.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.TABLE_REQUIRED"));
			complete = false;
		}

		// The container is refreshed after the error is set or cleared, so it shows the current
		// message.
		m_Wizard.getContainer().updateMessage();
		return complete;
	}

}
