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

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The wizard page for the <code>CSV File</code> data store node.
 */
public class CSVPage extends TypePage implements ActionListener {

	// The characters used to surround a String or date value.
	private static final String[] QUALIFIER_NAMES = new String[] { "", "\"", "'", "`" };

	// The qualifier value stored when no qualifier is chosen.
	private static final String NONE = "None";

	/** The CSV text field. */
	private JTextField m_URL;

	/** The button that opens the file browser. */
	private JButton m_Dots;

	/** The tab separator button. */
	private JRadioButton m_Tab;

	/** The semicolon separator button. */
	private JRadioButton m_Semicolon;

	/** The comma separator button. */
	private JRadioButton m_Comma;

	/** The space separator button. */
	private JRadioButton m_Space;

	/** The user-defined separator button. */
	private JRadioButton m_Other;

	/** The text field for the user-defined separator. */
	private JTextField m_Separator;

	/** The <code>combo</code> box for the quotation marks. */
	private JComboBox m_Qualifier;

	/** A flag to signal 'append to existing file' versus overwrite. */
	private JCheckBox m_AppendData;

	/**
	 * Constructs the panel.
	 */
	public CSVPage() {
		super("CSV File");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.CSVPage");
	}

	/* (non-Javadoc)
	 * @see com.alvator.ui.wizard.WizardPage#setWizard(com.alvator.ui.wizard.IWizard)
	 */
	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);

		Node node = ((INodeHolder) m_Wizard).getNode();

		m_URL = SwingFactory.newTextField("url");
		if (node != null) {
			m_URL.setText(node.getUserProperty("display"));
		}
		m_URL.getDocument().addDocumentListener(new FieldWatcher(wizard));

		m_Dots = SwingFactory.newDotsButton("dots", this);
		m_Dots.setEnabled(!wizard.isReadOnly() && !DSUtil2.isRemote());

		// Handles a null node by defaulting the separator to Comma.
		Box sep = buildSeparator(node);

		m_Qualifier = SwingFactory.newComboBox("qualifier", QUALIFIER_NAMES);
		((JTextField) m_Qualifier.getEditor().getEditorComponent()).setDocument(new SingleCharDocument());
		// Set to editable after the SingleCharDocument is installed, so typed qualifiers are
		// limited to one character.
		m_Qualifier.setEditable(true);
		// the preferred size has changed so set it back to width = 50
		Dimension size = m_Qualifier.getPreferredSize();
		m_Qualifier.setPreferredSize(new Dimension(50, size.height));
		// Starts at the empty entry, meaning no qualifier, before any stored value is applied.
		m_Qualifier.setSelectedIndex(0);
		if (node != null) {
			String s = node.getUserProperty("CSV_Qualifier");
			// A stored "None" or an empty value both mean no qualifier.
			if (NONE.equals(s) || StringUtil.isEmpty(s)) {
				m_Qualifier.setSelectedIndex(0);
			} else {
				m_Qualifier.setSelectedItem(s.charAt(0));
			}
		}

		m_AppendData = SwingFactory.newCheckBox("append");
		if (node != null) {
			m_AppendData.setSelected(node.isUserProperty("CSV_Append"));
		}
		m_Component.add(SwingFactory.newLabel("url-label"));
		m_Component.add(m_URL);
		m_Component.add(m_Dots);
		m_Component.add(SwingFactory.newLabel("separator-label"));
		m_Component.add(sep);
		m_Component.add(SwingFactory.newLabel("qualifier-label"));
		m_Component.add(m_Qualifier);
		m_Component.add(m_AppendData);
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.CSVPage.", m_Component);

		positionComponents();
	}

	/* (non-Javadoc)
	 * @see com.alvator.ui.wizard.IWizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		boolean complete = true;
		setError(null);
		// Only the first problem is reported: a missing location takes precedence over the file
		// access check.
		if (StringUtil.isEmpty(m_URL.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
			complete = false;
		} else if (!CheckFileAccess.isOk(m_URL.getText())) {
			setError(I18N.ENSEMBLE.getString("DataStore.INVALID_FILE_LOCATION"));
			complete = false;
		}
		// Refreshes the container so that a new error, or its removal, is shown.
		m_Wizard.getContainer().updateMessage();
		return complete;
	}

	/*
	 * Instantiates the field separator components.
	 */
	private Box buildSeparator(Node node) {
		m_Tab = SwingFactory.newRadioButton("Tab");
		m_Semicolon = SwingFactory.newRadioButton("Semicolon");
		m_Comma = SwingFactory.newRadioButton("Comma");
		m_Space = SwingFactory.newRadioButton("Space");
		m_Other = SwingFactory.newRadioButton("Other");
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_Tab);
		bg.add(m_Semicolon);
		bg.add(m_Comma);
		bg.add(m_Space);
		bg.add(m_Other);
		// Holds the user-defined separator. It is only read when Other is selected.
		m_Separator = new JTextField(2);
		// This is just an initial state; setSeparator below replaces it with the stored or default
		// choice.
		m_Tab.setSelected(true);
		Box box = Box.createHorizontalBox();
		box.setName("separator");
		box.add(m_Tab);
		box.add(m_Semicolon);
		box.add(m_Comma);
		box.add(m_Space);
		box.add(m_Other);
		box.add(m_Separator);
		box.add(Box.createHorizontalGlue());
		// A new node, or one with no separator yet, defaults to Comma. Any stored value that is not
		// one of the four names selects Other and puts that text in the field.
		String separator = node != null ? node.getUserProperty("CSV_Separator") : null;
		setSeparator(separator != null ? separator : "Comma");
		return box;
	}

	/*
	 * Set the component position attributes.
	 */
	private void positionComponents() {
		stickLeft("url-label");
		vCenter("url-label", "url");
		putRight("url", "url-label,separator-label,qualifier-label", 10);
		stickTop("url");
		putLeft("url", "dots");
		stickRight("dots");
		stickTop("dots");
		setHeight("dots", "url");
		stickLeft("separator-label");
		vCenter("separator-label", "separator");
		alignBelow("separator", "url");
		stickLeft("qualifier-label");
		vCenter("qualifier-label", "qualifier");
		alignBelow("qualifier", "separator");
		alignBelow("append", "qualifier");
	}

	/* (non-Javadoc)
	 * @see com.alvator.ui.wizard.IWizardPage#performFinish()
	 */
	@Override
	public void performFinish() {
		Node node = ((INodeHolder) m_Wizard).getNode();
		node.setUserProperty("display", m_URL.getText());
		node.setUserProperty("CSV_URL", DataStoreWizard.ensureURL(m_URL.getText()));
		node.setUserProperty("CSV_Separator", getSeparator());
		// The qualifier is stored as a single character, or as "None". Index 0 gives "None". Text
		// that is empty after trimming also gives "None". Edited text such as " ' " is stored as
		// "'".
		String s = NONE;
		if (m_Qualifier.getSelectedIndex() != 0) {
			s = String.valueOf(m_Qualifier.getSelectedItem()).trim();
			if (StringUtil.isEmpty(s)) {
				s = NONE;
			} else {
				s = s.substring(0, 1);
			}
		}
		node.setUserProperty("CSV_Qualifier", s);
		node.setUserProperty("CSV_Append", m_AppendData.isSelected());
	}

	/*
	 * A simple class for limiting the qualifier (edit field).
	 */
	static private class SingleCharDocument extends PlainDocument {

		/**
		 * Replaces the document content with the first character of the string, but only if the length is greater than zero.
		 * 
		 * @param offset The offset.
		 * @param str The string.
		 * @param attr The attributes associated with the inserted content.
		 * @exception BadLocationException thrown if the specified location is invalid.
		 */
		@Override
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			// Every non-empty insert replaces the whole content with its first character and
			// ignores the offset. Pasting "'abc" leaves "'". An empty insert changes nothing.
			if ((str.length() > 0)) {
				this.remove(0, getLength());
				super.insertString(0, str.substring(0, 1), attr);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		FileSaveDialog dialog = new FileSaveDialog();
		dialog.removeChoosableFileFilter(dialog.getAcceptAllFileFilter());
		dialog.setFilter("csv", I18N.ENSEMBLE.getString("DataStore.CVSPage.CSVFiles"));
		if (dialog.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
			m_URL.setText(FileUtil.asURL(dialog.getSelectedFile()));
		}
	}

	/**
	 * Returns the separator.
	 * 
	 * @return The separator.
	 */
	protected String getSeparator() {
		// Returns the preset names that setSeparator recognises, or the raw Other text, which may
		// be empty. Other text equal to a preset name reloads as that preset.
		if (m_Tab.isSelected()) {
			return "Tab";
		}
		if (m_Semicolon.isSelected()) {
			return "Semicolon";
		}
		if (m_Comma.isSelected()) {
			return "Comma";
		}
		if (m_Space.isSelected()) {
			return "Space";
		}
		return m_Separator.getText();
	}

	/**
	 * Sets the separator radio buttons.
	 * 
	 * @param s The separator.
	 */
	protected void setSeparator(String s) {
		// Must stay in step with the names returned by getSeparator. Anything else, including
		// null, selects Other.
		if ("Tab".equals(s)) {
			m_Tab.setSelected(true);
		} else if ("Semicolon".equals(s)) {
			m_Semicolon.setSelected(true);
		} else if ("Comma".equals(s)) {
			m_Comma.setSelected(true);
		} else if ("Space".equals(s)) {
			m_Space.setSelected(true);
		} else {
			m_Other.setSelected(true);
			m_Separator.setText(s);
		}
	}
}
