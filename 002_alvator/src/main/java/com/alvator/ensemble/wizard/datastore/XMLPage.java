/*
 * Collects the location of an XML file, an optional XSLT stylesheet and an indent flag for the
 * data-store node held by the wizard. setWizard must run first, since it creates the fields, fills
 * them from the node's user properties and lays them out. isPageComplete checks only the location
 * field, while performFinish writes all three values back onto the node. The two browse buttons
 * share actionPerformed, which puts the chosen file's URL into the matching field.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.FileLoadDialog;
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

public class XMLPage extends TypePage implements ActionListener {
  /**
   * Constructor
   */
  public XMLPage() {
    super("XML File");
    I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.XMLPage");
  }

  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);

    // The wizard must implement INodeHolder or this cast throws; a null node leaves every field
    // empty.
    Node node = ((INodeHolder) m_Wizard).getNode();

    m_URL = SwingFactory.newTextField("url");
    m_Dots1 = SwingFactory.newDotsButton("dots1", this);

    m_XSLT = SwingFactory.newTextField("xslt");
    m_Dots2 = SwingFactory.newDotsButton("dots2", this);

    m_Indent = SwingFactory.newCheckBox("indent");

    if (node != null) {
      // "display" holds the location as the user typed it, while performFinish stores the
      // converted form under XML_URL, so reopening the page shows the original text.
      m_URL.setText(node.getUserProperty("display"));
      m_XSLT.setText(node.getUserProperty("XML_XSLT"));
      m_Indent.setSelected(node.isUserProperty("XML_Indent"));
    }

    // Only the location field is watched, because it is the only field isPageComplete checks.
    m_URL.getDocument().addDocumentListener(new FieldWatcher(wizard));

    m_Component.add(SwingFactory.newLabel("url-label"));
    m_Component.add(m_URL);
    m_Component.add(m_Dots1);

    m_Component.add(SwingFactory.newLabel("xslt-label"));
    m_Component.add(m_XSLT);
    m_Component.add(m_Dots2);

    m_Component.add(m_Indent);

    // Runs after every component is added, so each named component is present when the localized
    // settings are applied.
    I18N.ENSEMBLE_MAP.injectComponents("DataStore.XMLPage.", m_Component);

    // The layout finds components by the names given at creation ("url", "dots1", ...), so it must
    // follow the adds above.
    positionComponents();
  }

  /**
   * position components
   */
  private void positionComponents() {
    m_Layout.stickLeft("url-label");
    m_Layout.vCenter("url-label", "url");

    // Listing both labels ties the url field to the two of them; "xslt" is later aligned below
    // "url", so both text fields start at the same left edge.
    m_Layout.putRight("url", "url-label,xslt-label", 10);
    m_Layout.stickTop("url");

    m_Layout.putLeft("url", "dots1");
    m_Layout.stickRight("dots1");
    m_Layout.stickTop("dots1");
    // The browse button takes the text field's height, so the two line up in one row.
    m_Layout.setHeight("dots1", "url");

    m_Layout.stickLeft("xslt-label");
    m_Layout.vCenter("xslt-label", "xslt");

    m_Layout.alignBelow("xslt", "url");

    m_Layout.putLeft("xslt", "dots2");
    m_Layout.stickRight("dots2");
    m_Layout.putBelow("dots2", "dots1");
    m_Layout.setHeight("dots2", "xslt");

    m_Layout.alignBelow("indent", "xslt");
  }

  /**
   * @see com.alvator.ensemble.wizard.datastore.TypePage#isPageComplete
   */
  public boolean isPageComplete() {
    boolean rc = true;

    // Clears any earlier message, so a page that has become valid shows no stale error.
    setError(null);

    // check URL
    if (StringUtil.isEmpty(m_URL.getText())) {
      setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
      rc = false;
    } else if (!CheckFileAccess.isOk(m_URL.getText())) {
      setError(I18N.ENSEMBLE.getString("DataStore.INVALID_FILE_LOCATION"));
      rc = false;
    }

    // The message area is refreshed on each call, whether or not the page is valid.
    m_Wizard.getContainer().updateMessage();

    return rc;
  }

  /**
   * @see com.alvator.ensemble.wizard.datastore.TypePage#performFinish
   */
  public void performFinish() {
    // Unlike setWizard, this assumes getNode returns a node.
    Node node = ((INodeHolder) m_Wizard).getNode();

    node.setUserProperty("display", m_URL.getText());
    // Both locations pass through DataStoreWizard.ensureURL before storing, while "display" keeps
    // the raw text.
    node.setUserProperty("XML_URL", DataStoreWizard.ensureURL(m_URL.getText()));
    node.setUserProperty("XML_XSLT", DataStoreWizard.ensureURL(m_XSLT.getText()));
    node.setUserProperty("XML_Indent", m_Indent.isSelected());
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed
   */
  public void actionPerformed(ActionEvent ev) {
    // Any source other than m_Dots1, which here means m_Dots2, takes the XSLT branch.
    boolean serverDS = ev.getSource() == m_Dots1;

    if (serverDS) {
      FileSaveDialog dialog = new FileSaveDialog();

      // The "all files" filter is removed, so only the "xml" filter is offered.
      dialog.removeChoosableFileFilter(dialog.getAcceptAllFileFilter());
      dialog.setFilter("xml", I18N.ENSEMBLE.getString("DataStore.XMLPage.XMLFiles"));

      // On cancel the field keeps its current text.
      if (dialog.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION)
        m_URL.setText(FileUtil.asURL(dialog.getSelectedFile()));
    } else {
      // The stylesheet is picked with a load dialog, and the all-files filter is left in place
      // here.
      FileLoadDialog dialog = new FileLoadDialog();

      dialog.setFilter("xslt", I18N.ENSEMBLE.getString("DataStore.XMLPage.XSLTFiles"));

      if (dialog.showOpenDialog(m_Component) == JFileChooser.APPROVE_OPTION)
        m_XSLT.setText(FileUtil.asURL(dialog.getSelectedFile()));
    }
  }

  private JTextField m_URL;
  private JButton m_Dots1;

  private JTextField m_XSLT;
  private JButton m_Dots2;

  private JCheckBox m_Indent;
}
