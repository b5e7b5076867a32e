/*
 * Settings page for the JSON file data-store type, with one location field and a dots button that
 * opens a save dialog. The field starts from the node's display property and reports each edit
 * through a FieldWatcher. isPageComplete validates the field, and performFinish writes it back in
 * two forms.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class JSONPage extends TypePage implements ActionListener
{
	public JSONPage()
	{
		super("JSON File");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.JSONPage");
	}

	// TypePage implementation
	
	@Override
	public void setWizard(final IWizard wizardIn)
	{
		super.setWizard(wizardIn);

		final Node node = ((INodeHolder) m_Wizard).getNode();
		m_URL = SwingFactory.newTextField("url");
		m_Dots1 = SwingFactory.newDotsButton("dots1", this);

		// With no node, the field starts empty.
		if (node != null)
		{
			m_URL.setText(node.getUserProperty("display"));
		}
		m_URL.getDocument().addDocumentListener(new FieldWatcher(wizardIn));
	
		m_Component.add(SwingFactory.newLabel("url-label"));
		m_Component.add(m_URL);
		m_Component.add(m_Dots1);
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.JSONPage.", m_Component);
		positionComponents();
	}

	private void positionComponents()
	{
		m_Layout.stickLeft("url-label");
		m_Layout.vCenter("url-label", "url");
		m_Layout.putRight("url", "url-label", 10);
		m_Layout.stickTop("url");
		m_Layout.putLeft("url", "dots1");
		m_Layout.stickRight("dots1");
		m_Layout.stickTop("dots1");
		m_Layout.setHeight("dots1", "url");
	}

	@Override
	public boolean isPageComplete()
	{
		boolean isOk = true;
		setError(null);

		// An empty location reports URL_REQUIRED before the file access check is tried, so only
		// one error shows at a time.
		if (StringUtil.isEmpty(m_URL.getText()))
		{
			setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
			isOk = false;
		} else if (! CheckFileAccess.isOk(m_URL.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.INVALID_FILE_LOCATION"));
			isOk = false;
		}
		m_Wizard.getContainer().updateMessage();
		return isOk;
	}

	@Override
	public void performFinish()
	{
		final Node node = ((INodeHolder) m_Wizard).getNode();
		// The raw text is kept under display for showing again later. JSON_URL gets the normalised
		// form, such as a plain path turned into a file URL.
		node.setUserProperty("display", m_URL.getText());
		node.setUserProperty("JSON_URL", DataStoreWizard.ensureURL(m_URL.getText()));
	}
	
	// ActionListener
	@Override
	public void actionPerformed(final ActionEvent event) {
		final FileSaveDialog dialog = new FileSaveDialog();
		// Dropping the accept-all filter leaves only the json filter in the dialog.
		dialog.removeChoosableFileFilter(dialog.getAcceptAllFileFilter());
		dialog.setFilter("json", I18N.ENSEMBLE.getString("DataStore.JSONPage.JSONFiles"));
		final int button = dialog.showSaveDialog(m_Component);
		if (button == JFileChooser.APPROVE_OPTION)
		{
			// Setting the text fires the field's document listener, just as a typed edit does;
			// cancelling leaves the field unchanged.
			m_URL.setText(FileUtil.asURL(dialog.getSelectedFile()));
		}
	}

	private JTextField m_URL;
	private JButton m_Dots1;
}
