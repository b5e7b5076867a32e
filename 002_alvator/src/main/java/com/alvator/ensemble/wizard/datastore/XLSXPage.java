/*
 * Builds the wizard page for an XLSX file data store: a file URL with a browse button, a sheet
 * group level, a first-row-header flag, a sheet name and a password. setWizard creates the
 * components, fills them from the node's "display" and "XLSX_" user properties, adds them to the
 * page and lays them out. isPageComplete requires a non-empty location that CheckFileAccess
 * accepts, and performFinish writes every value back under the same keys.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.util.StringUtil;
import com.alvator.arch.ui.ViewablePasswordField;
import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.ds.DSUtil2;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.FileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
  * The <code>XLSXPage</code> initializes an XLSX file
  * <code>DataStore</code>.
  *
  */
public class XLSXPage extends TypePage implements ActionListener {

	public XLSXPage() {
		super("XLSX File");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.XLSXPage");
	}

	/** @see IWizardPage#setWizard */
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		Node node = ((INodeHolder)m_Wizard).getNode();

		m_URL = SwingFactory.newTextField("url");
		m_Dots = SwingFactory.newDotsButton("dots", this);
		// The browse button is off in a read-only wizard and whenever DSUtil2.isRemote() is true.
		m_Dots.setEnabled(!wizard.isReadOnly() && !DSUtil2.isRemote());

		// The level defaults to 0; a missing or non-numeric saved value makes parseInt throw,
		// which is ignored, so it stays 0, while a saved "3" gives 3.
		int level = 0;
		if (node != null) {
			String sgl = node.getUserProperty("XLSX_SheetGroupLevel");
			try {
				level = Integer.parseInt(sgl);
			} catch (Exception e) {		// NOP
			}
		}

		// The spinner allows whole numbers from 0 to 999 in steps of 1.
		m_SheetGroupLevel = new JSpinner(new SpinnerNumberModel(level, 0, 999, 1));
		m_SheetGroupLevel.setName("group");
		m_FirstRowHeader = SwingFactory.newCheckBox("header");
		m_SheetName = SwingFactory.newTextField("sheet");
		m_Password = new ViewablePasswordField();
		m_Password.setName("password");

		if (node != null) {
			m_URL.setText(node.getUserProperty("display"));
			m_FirstRowHeader.setSelected(node.isUserProperty("XLSX_FirstRowHeader"));
			m_SheetName.setText(node.getUserProperty("XLSX_SheetName"));
			m_Password.setText(node.getUserProperty("XLSX_Password"));
		}

		// The listener is added after the saved values are restored, so restoring the URL doesn't
		// reach it.
		m_URL.getDocument().addDocumentListener(new FieldWatcher(wizard));
		m_Component.add(SwingFactory.newLabel("url-label"));
		m_Component.add(m_URL);
		m_Component.add(m_Dots);
		m_Component.add(SwingFactory.newLabel("group-label"));
		m_Component.add(m_SheetGroupLevel);
		m_Component.add(m_FirstRowHeader); 
		m_Component.add(SwingFactory.newLabel("sheet-label"));
		m_Component.add(m_SheetName);
		m_Component.add(SwingFactory.newLabel("password-label"));
		m_Component.add(m_Password);
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.XLSXPage.", m_Component);
		positionComponents();
	}

	private void positionComponents() {
		m_Layout.stickLeft("url-label"); m_Layout.vCenter("url-label", "url");
		m_Layout.stickLeft("group-label"); m_Layout.vCenter("group-label", "group");
		m_Layout.stickLeft("sheet-label"); m_Layout.vCenter("sheet-label", "sheet");
		m_Layout.stickLeft("password-label"); m_Layout.vCenter("password-label", "password");

		// Labels sit at the left edge, centered vertically on their fields; the URL field is
		// placed 10 to the right of the four labels listed, at the top, with the dots button at
		// the right edge and as tall as the URL field.
		m_Layout.putRight("url", "url-label,group-label,sheet-label,password-label", 10);
		m_Layout.stickTop("url");
		m_Layout.putLeft("url", "dots"); m_Layout.stickRight("dots");
		m_Layout.stickTop("dots"); m_Layout.setHeight("dots", "url");

		// Below the URL the fields run sheet, password, then group level; the header checkbox sits
		// 20 right of the spinner and 2 below the password field.
		m_Layout.alignBelow("sheet", "url"); m_Layout.stickRight("sheet");
		m_Layout.alignBelow("password", "sheet"); m_Layout.stickRight("password");
		m_Layout.alignBelow("group", "password");
		m_Layout.putRight("header", "group", 20);
		m_Layout.putBelow("header", "password", 2);
	}

	/** @see IWizardPage#isPageComplete */
	public boolean isPageComplete() {
		boolean	ok = true;
		setError(null);

		// An empty URL is reported first; CheckFileAccess is consulted only for a non-empty one.
		if (StringUtil.isEmpty(m_URL.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
			ok = false;
		} else if (!CheckFileAccess.isOk(m_URL.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.INVALID_FILE_LOCATION"));
			ok = false;
		}

		m_Wizard.getContainer().updateMessage();
		return ok;
	}


	/** @see TypePage#performFinish */
	public void performFinish() {
		Node node = ((INodeHolder)m_Wizard).getNode();
		// "display" keeps the text as entered for the field, while "XLSX_URL" gets the value
		// returned by ensureURL.
		node.setUserProperty("display", m_URL.getText());
		node.setUserProperty("XLSX_URL", DataStoreWizard.ensureURL(m_URL.getText()));
		// The spinner value is stored as text, e.g. "3", which setWizard parses back with
		// parseInt.
		node.setUserProperty("XLSX_SheetGroupLevel", String.valueOf(m_SheetGroupLevel.getValue()));
		node.setUserProperty("XLSX_SheetName", m_SheetName.getText());
		node.setUserProperty("XLSX_FirstRowHeader", m_FirstRowHeader.isSelected());
		node.setUserProperty("XLSX_Password", m_Password.getText());
	}

	/** @see ActionListener#actionPerformed */
	public void actionPerformed(ActionEvent ev) {
		FileSaveDialog dlg = new FileSaveDialog();

		// Removing the accept-all filter leaves xlsx files as the only filter the dialog offers.
		dlg.removeChoosableFileFilter(dlg.getAcceptAllFileFilter());
		dlg.setFilter("xlsx", I18N.ENSEMBLE.getString("DataStore.XLSXPage.XLSXFiles"));

		if (dlg.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION)
			m_URL.setText(FileUtil.asURL(dlg.getSelectedFile()));
	}



	private JTextField		m_URL;
	private JButton			m_Dots;
	private JSpinner 		m_SheetGroupLevel;
	private JCheckBox		m_FirstRowHeader;
	private JTextField		m_SheetName;
	private ViewablePasswordField	m_Password;
}
