/*
 * Lets the user choose the file for a binary data store and whether it is compressed. setWizard
 * builds the components, fills them from the wizard's node when one exists, and then lays them out
 * by component name. isPageComplete checks the location each time it is called and passes any
 * error to the container. performFinish writes the typed text back both as display text and in URL
 * form. The dots button opens a save dialog for bin files and puts the chosen file's URL into the
 * field.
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
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * The wizard page for the <code>Binary</code> data store node.
 */
public class BinaryPage extends TypePage implements ActionListener {

	/** The binary text field. */
	private JTextField m_URL;

	/** The button that opens the file browser. */
	private JButton m_Dots;

	/** The compression flag. */
	private JCheckBox m_Compress;

	/**
	 * Constructs the panel.
	 */
	public BinaryPage() {
		super("Binary");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.BinaryPage");
	}

	/* (non-Javadoc)
	 * @see com.alvator.ui.wizard.WizardPage#setWizard(com.alvator.ui.wizard.IWizard)
	 */
	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);

		// The node can be null, as the checks below show; the fields then keep their empty
		// defaults.
		Node node = ((INodeHolder) m_Wizard).getNode();

		m_URL = SwingFactory.newTextField("url");
		if (node != null) {
			m_URL.setText(node.getUserProperty("display"));
		}
		// Each edit of the location text notifies a FieldWatcher tied to this wizard.
		m_URL.getDocument().addDocumentListener(new FieldWatcher(wizard));

		m_Dots = SwingFactory.newDotsButton("dots", this);
		// Browsing is blocked when the wizard is read-only or DSUtil2.isRemote() is true; the path
		// can still be typed.
		m_Dots.setEnabled(!wizard.isReadOnly() && !DSUtil2.isRemote());

		m_Compress = SwingFactory.newCheckBox("compress");
		if (node != null) {
			m_Compress.setSelected(node.isUserProperty("Binary_Compress"));
		}
		m_Component.add(SwingFactory.newLabel("url-label"));
		m_Component.add(m_URL);
		m_Component.add(m_Dots);
		m_Component.add(m_Compress);
		// Runs after every component is added, so each one found under its name, such as
		// "url-label", gets its localized settings.
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.BinaryPage.", m_Component);

		// The position rules look components up by name, so they must come after the components
		// are added.
		positionComponents();
	}

	/* (non-Javadoc)
	 * @see com.alvator.ui.wizard.IWizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		boolean complete = true;
		// Clearing first stops an old message from staying once the field becomes valid.
		setError(null);
		if (StringUtil.isEmpty(m_URL.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
			complete = false;
		} else if (!CheckFileAccess.isOk(m_URL.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.INVALID_FILE_LOCATION"));
			complete = false;
		}
		m_Wizard.getContainer().updateMessage();
		return complete;
	}

	/*
	 * Set the component position attributes.
	 */
	private void positionComponents() {
		stickLeft("url-label");
		vCenter("url-label", "url");
		putRight("url", "url-label", 10);
		stickTop("url");
		putLeft("url", "dots");
		stickRight("dots");
		stickTop("dots");
		setHeight("dots", "url");
		alignBelow("compress", "url", 10);
	}

	/* (non-Javadoc)
	 * @see com.alvator.ui.wizard.IWizardPage#performFinish()
	 */
	@Override
	public void performFinish() {
		Node node = ((INodeHolder) m_Wizard).getNode();
		node.setUserProperty("display", m_URL.getText());
		// The raw text is kept under "display" so that setWizard can show it again; Binary_URL
		// holds the form returned by ensureURL.
		node.setUserProperty("Binary_URL", DataStoreWizard.ensureURL(m_URL.getText()));
		node.setUserProperty("Binary_Compress", m_Compress.isSelected());
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		FileSaveDialog dialog = new FileSaveDialog();
		// With the accept-all filter removed, the dialog offers only the bin filter.
		dialog.removeChoosableFileFilter(dialog.getAcceptAllFileFilter());
		dialog.setFilter("bin", I18N.ENSEMBLE.getString("DataStore.BinaryPage.BinaryFiles"));
		if (dialog.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
			m_URL.setText(FileUtil.asURL(dialog.getSelectedFile()));
		}
	}
}
