/*
 * Builds the wizard page for a text-file data store: a file location, an append flag and five text
 * areas, one per tab, for start data, start group, process record, end group and end data. The
 * components are created as fields when the page is built, and setWizard lays them out and fills
 * them from the node's "display" and "Text_" user properties. The dots button opens a save dialog
 * limited to txt files and puts the chosen file into the name field as a URL. isPageComplete
 * requires a non-empty location that CheckFileAccess accepts, and performFinish writes every value
 * back to the node.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.ds.DSUtil2;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
  * The <code>TextPage</code> initializes a text file
  * <code>DataStore</code>.
  *
  */
public class TextPage extends TypePage implements ActionListener {

	public TextPage() {
		super("Text File");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.TextPage");
	}

	/** @see IWizardPage#setWizard */
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		Node node = ((INodeHolder)m_Wizard).getNode();

		// The browse button is off in a read-only wizard and whenever DSUtil2.isRemote() is true.
		m_Dots.setEnabled(!wizard.isReadOnly() && !DSUtil2.isRemote());
		m_Component.add(SwingFactory.newLabel("name-label"));
		m_Component.add(m_Filename); m_Component.add(m_Dots);
		m_Component.add(m_Append);

		JTabbedPane tabs = new JTabbedPane();
		m_Component.add("tabs", tabs);

		// The top row runs name label, name field, dots button and append checkbox, with the
		// checkbox at the right edge and the dots button 5 to its left; the tabs fill the rest of
		// the page below the name field.
		m_Layout.stickTop("name");
		m_Layout.stickLeft("name-label");
		m_Layout.vCenter("name-label", "name");
		m_Layout.vCenter("dots", "name");
		m_Layout.vCenter("append", "name");

		m_Layout.putRight("name", "name-label", 10);
		m_Layout.stickRight("append");
		m_Layout.putLeft("dots", "append", -5);
		m_Layout.putLeft("name", "dots");
		m_Layout.setHeight("dots", "name");
		m_Layout.putBelow("tabs", "name");
		m_Layout.stickLeft("tabs");
		m_Layout.stickRight("tabs");
		m_Layout.stickBottom("tabs");

		// Each tab title comes from the bundle by its key, and each text area is wrapped in a
		// scroll pane.
		addTab(tabs, "DataStore.TextPage.StartData",   m_StartData);
		addTab(tabs, "DataStore.TextPage.StartGroup",  m_StartGroup);
		addTab(tabs, "DataStore.TextPage.ProcessRecord", m_Record);
		addTab(tabs, "DataStore.TextPage.EndGroup",    m_EndGroup);
		addTab(tabs, "DataStore.TextPage.EndData",     m_EndData);
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.TextPage.", m_Component);

		if (node != null)					// Initialize components from the Nodes property list
			initComponents(node);

		// The listener is added after initComponents, so restoring the saved name doesn't reach
		// it.
		m_Filename.getDocument().addDocumentListener(new FieldWatcher(wizard));
	}

	/** @see ActionListener#actionPerformed */
	public void actionPerformed(ActionEvent ev) {
		FileSaveDialog dlg = new FileSaveDialog();

		// Removing the accept-all filter leaves txt files as the only filter the dialog offers.
		dlg.removeChoosableFileFilter(dlg.getAcceptAllFileFilter());
		dlg.setFilter("txt", I18N.ENSEMBLE.getString("DataStore.TextPage.TXTFiles"));

		if (dlg.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION)
			m_Filename.setText(FileUtil.asURL(dlg.getSelectedFile()));
	}


	private void addTab(JTabbedPane tabs, String name, JComponent area) {
		tabs.addTab(I18N.ENSEMBLE.getString(name), new JScrollPane(area));
	}

	private void initComponents(Node node) {
		assert node != null;
		// The field shows the "display" property, the text as entered, not "Text_Filename", which
		// performFinish stores as passed through ensureURL.
		m_Filename.setText(node.getUserProperty("display"));
		m_Append.setSelected(node.isUserProperty("Text_Append"));
		m_StartData.setText(node.getUserProperty("Text_StartData"));
		m_StartGroup.setText(node.getUserProperty("Text_StartGroup"));
		m_Record.setText(node.getUserProperty("Text_ProcessRecord"));
		m_EndGroup.setText(node.getUserProperty("Text_EndGroup"));
		m_EndData.setText(node.getUserProperty("Text_EndData"));
	}

	/** @see IWizardPage#isPageComplete */
	public boolean isPageComplete() {
		boolean	ok = true;
		setError(null);

		// An empty name is reported first; CheckFileAccess is consulted only for a non-empty one.
		if (StringUtil.isEmpty(m_Filename.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
			ok = false;
		} else if (!CheckFileAccess.isOk(m_Filename.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.INVALID_FILE_LOCATION"));
			ok = false;
		}

		m_Wizard.getContainer().updateMessage();
		return ok;
	}


	/** @see TypePage#performFinish */
	public void performFinish() {
		Node node = ((INodeHolder)m_Wizard).getNode();
		// Both forms are written: "display" refills the field next time, and "Text_Filename" holds
		// the value returned by ensureURL.
		node.setUserProperty("display", m_Filename.getText());
		node.setUserProperty("Text_Filename", DataStoreWizard.ensureURL(m_Filename.getText()));
		// The flag is passed as a boolean and read back with isUserProperty in initComponents.
		node.setUserProperty("Text_Append", m_Append.isSelected());
		node.setUserProperty("Text_StartData",    m_StartData.getText());
		node.setUserProperty("Text_StartGroup",   m_StartGroup.getText());
		node.setUserProperty("Text_ProcessRecord",  m_Record.getText());
		node.setUserProperty("Text_EndGroup",     m_EndGroup.getText());
		node.setUserProperty("Text_EndData",      m_EndData.getText());
	}

	// (UI) -------------------------------------------------------

	private JTextField		m_Filename		= SwingFactory.newTextField("name");
	/**
	 * Field initializers run before the constructor body, so every component exists before
	 * setWizard adds them; this page itself handles the dots button's action.
	 */
	private JButton			m_Dots			= SwingFactory.newDotsButton("dots", this);
	private JCheckBox		m_Append 		= SwingFactory.newCheckBox("append");
	private JTextArea		m_StartData		= new JTextArea();
	private JTextArea		m_StartGroup	= new JTextArea();
	private JTextArea		m_Record 		= new JTextArea();
	private JTextArea		m_EndGroup		= new JTextArea();
	private JTextArea		m_EndData		= new JTextArea();
}
