package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.ui.ViewablePasswordField;
import com.alvator.canvas.graph.Node;
import com.alvator.data2.output.sql.Dialect;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.StringUtil;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Base class for JDBC page of the <code>Data Store</code> wizard.
 */
public abstract class BaseJDBCPage extends TypePage {

	/**
	 * Constructs the <code>UI</code>.
	 * 
	 * @param title The title that is used in the navigation panel.
	 */
	public BaseJDBCPage(String title) {
		super(title);
		// The next page must resolve to an ErrorStorePage. performFinish casts it to that type and
		// finishes it together with this page.
		m_NextPage = "ErrorStore";
	}

	/* (non-Javadoc)
	 * @see com.alvator.ensemble.wizard.datastore.TypePage#canFlipToNextPage()
	 */
	@Override
	public boolean canFlipToNextPage() {
		// Next is enabled only while this page's own fields validate.
		return isPageComplete();
	}

	/* (non-Javadoc)
	 * @see com.alvator.ensemble.wizard.datastore.TypePage#getNextPage()
	 */
	@Override
	public IWizardPage getNextPage() {
		return m_Wizard.getPage(m_NextPage);
	}

	/*
	 * Add this component to the panel and position it in the layout.
	 */
	protected void buildLabel(JComponent c) {
		// The component's name is its layout key, so it must be set before this call. Its label is
		// registered under that name plus "-label", for example "url" and "url-label".
		String s = c.getName();
		m_Component.add(s + "-label", SwingFactory.newLabel(s + "-label"));
		m_Component.add(s, c);
		m_Layout.stickLeft(s + "-label");
		m_Layout.vCenter(s + "-label", s);
	}

	/**
	 * Return the database-dialect names.
	 * 
	 * @return The dialect names.
	 */
	static public String[] getDialectNames() {
		String[] names = Dialect.getNames();
		// One slot longer than Dialect.getNames(). Index 0 holds the localized default entry, so
		// three dialect names give a four-entry array with the real dialects at indexes 1 to 3.
		String[] dialect = new String[names.length + 1];
		dialect[0] = I18N.ENSEMBLE.getString("JDBCPage.DEFAULT_DIALECT");
		System.arraycopy(names, 0, dialect, 1, names.length);
		return dialect;
	}

	// These objects are shared across all database pages.

	/** The <code>JDBC</code> url text field. */
	protected JTextField m_URL;

	/** The database <code>Dialect</code> combo box. */
	protected JComboBox m_Dialect;

	/** The database user ID text field. */
	protected JTextField m_User;

	/** The password field for the database user. */
	protected ViewablePasswordField m_Password;

	/** The name of the table to use (does not need to exist). */
	protected JTextField m_Table;

	/** A flag to indicate that the table exists. */
	protected JCheckBox m_TableExists;

	/** A flag to indicate that the data will be appended to the table. */
	protected JCheckBox m_AppendData;

	/**
	 * Saved as the JDBC_AutoCommit node property.
	 */
	protected JCheckBox m_AutoCommit;

	/**
	 * Saved as the JDBC_UpdateInsert node property.
	 */
	protected JCheckBox m_UpdateInsert;

	/**
	 * Instantiates the swing components themselves.
	 */
	protected void buildComponents() {
		m_URL = SwingFactory.newTextField("url");
		m_Dialect = SwingFactory.newComboBox("dialect", getDialectNames());
		m_User = SwingFactory.newTextField("user");
		m_Password = new ViewablePasswordField();
		m_Password.setName("password");
		m_Table = SwingFactory.newTextField("table");
		m_TableExists = SwingFactory.newCheckBox("exists");
		m_AppendData = SwingFactory.newCheckBox("append");
		m_AutoCommit = SwingFactory.newCheckBox("commit");
		m_UpdateInsert = SwingFactory.newCheckBox("insert");
	}

	/**
	 * Initializes the component values using the node information (if present).
	 * 
	 * @param node The node.
	 */
	protected void initComponents(Node node) {
		// The node is required here. The assertion only fires when assertions are enabled.
		assert (node != null);
		String dialect = node.getUserProperty("JDBC_Dialect");
		if (StringUtil.notEmpty(dialect)) {
			m_Dialect.setSelectedItem(dialect);
		} else {
			// An empty or absent dialect selects the default entry, which performFinish writes
			// back as an empty string.
			m_Dialect.setSelectedIndex(0);
		}
		m_URL.setText(node.getUserProperty("JDBC_URL"));
		m_User.setText(node.getUserProperty("JDBC_User"));
		m_Password.setText(node.getUserProperty("JDBC_Password"));
		m_Table.setText(node.getUserProperty("JDBC_TableName"));
		m_TableExists.setSelected(node.isUserProperty("JDBC_Exists"));
		m_AppendData.setSelected(node.isUserProperty("JDBC_Append"));
		m_AutoCommit.setSelected(node.isUserProperty("JDBC_AutoCommit"));
		m_UpdateInsert.setSelected(node.isUserProperty("JDBC_UpdateInsert"));
	}

	/**
	 * Adds the components to the panel.
	 */
	protected void addComponents() {
		buildLabel(m_URL);
		buildLabel(m_Dialect);
		buildLabel(m_User);
		buildLabel(m_Password);
		buildLabel(m_Table);
		m_Component.add(m_TableExists);
		m_Component.add(m_AppendData);
		m_Component.add(m_AutoCommit);
		m_Component.add(m_UpdateInsert);
	}

	/**
	 * Set the node IO info.
	 * 
	 * @param node The node.
	 */
	public void performFinish(Node node) {
		// Index 0 is the localized default entry, not a dialect. It is stored as "" so that
		// reloading falls back to index 0.
		if (m_Dialect.getSelectedIndex() > 0) {
			node.setUserProperty("JDBC_Dialect", (String) m_Dialect.getSelectedItem());
		} else {
			node.setUserProperty("JDBC_Dialect", "");
		}
		node.setUserProperty("JDBC_URL", m_URL.getText());
		node.setUserProperty("JDBC_User", m_User.getText());
		node.setUserProperty("JDBC_Password", m_Password.getText());
		node.setUserProperty("JDBC_TableName", m_Table.getText());
		node.setUserProperty("JDBC_Exists", m_TableExists.isSelected());
		node.setUserProperty("JDBC_Append", m_AppendData.isSelected());
		node.setUserProperty("JDBC_AutoCommit", m_AutoCommit.isSelected());
		node.setUserProperty("JDBC_UpdateInsert", m_UpdateInsert.isSelected());

		// finish the error store now
		ErrorStorePage error = (ErrorStorePage) getNextPage();
		// The error store is written together with this page's JDBC settings. This also requires
		// getNextPage to return an ErrorStorePage.
		error.performFinish();

	}
}
