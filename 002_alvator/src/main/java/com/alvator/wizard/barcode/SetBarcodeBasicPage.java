/*
 * Wizard page that shows one of five barcode-setting panels in a card layout, picking the card
 * from the type chosen on the "ChooseBarcode" page. setWizard must run first: it takes the
 * wizard's Barcode and the chooser page, builds and registers the panels, and connects the basic
 * panel's edits to validation. Each time the page becomes visible, setVisible loads the barcode
 * into the panel for the chosen type and remembers that card. When the page is hidden after having
 * been shown, performFinished writes that panel's values back. Validation covers only the basic
 * panel.
 */
package com.alvator.wizard.barcode;

import com.alvator.icons.BarcodeIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Objects;

import javax.swing.JPanel;

public class SetBarcodeBasicPage extends WizardPage {

    public static final String NAME = "SetBarcodeBasicPage";

    public SetBarcodeBasicPage() {
        super(NAME, null);
        setIcon(BarcodeIcons.BARCODE_IMAGE);
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        // The cast requires a BarcodeWizard. The chooser page is looked up by name and shared with
        // every panel, and its getType later selects the card.
        m_Barcode = ((BarcodeWizard) wizard).getBarcode();
        m_Page = (ChooseBarcodePage) m_Wizard.getPage("ChooseBarcode");
        m_CardPanel = new JPanel(m_CardLayout = new CardLayout());
        m_BarcodeBasicPanel = new BarcodeBasicPanel(m_Page);
        m_QRCodePanel = new QRCodePanel(m_Page);
        m_PDF417Panel = new PDF417Panel(m_Page);
        m_DataMatrixPanel = new DataMatrixPanel(m_Page);
        m_AztecPanel = new AztecPanel(m_Page);

        // These card names must match the strings compared in setVisible and performFinished,
        // because CardLayout.show ignores a name it does not know.
        m_CardPanel.add("Basic", m_BarcodeBasicPanel);
        m_CardPanel.add("QRCode", m_QRCodePanel);
        m_CardPanel.add("PDF417", m_PDF417Panel);
        m_CardPanel.add("DataMatrix", m_DataMatrixPanel);
        m_CardPanel.add("Aztec", m_AztecPanel);

        // Only the basic panel gets listeners. Document edits go to the FieldWatcher, and item
        // changes re-run isPageComplete so the error text follows the selection.
        FieldWatcher fieldWatcher = new FieldWatcher(m_Wizard);
        ItemSelected itemSelected = new ItemSelected();
        m_Component.setLayout(new BorderLayout());
        m_Component.add(BorderLayout.CENTER, m_CardPanel);

        m_BarcodeBasicPanel.addDocumentListener(fieldWatcher);
        m_BarcodeBasicPanel.addItemListener(itemSelected);
        I18N.ERD_MAP.injectObject(null, this, NAME);
        I18N.ERD_MAP.injectComponents(NAME + ".", m_Component);
    }

    /**
     * Any type other than the four named ones, including null, falls back to the basic card. For
     * example, with type "PDF417" the PDF417 panel is loaded and shown, and m_CurrentBarcodeView
     * becomes "PDF417".
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            String type = m_Page.getType();
            if ("QRCode".equals(type)) {
                m_QRCodePanel.setBarcode(m_Barcode);
                m_QRCodePanel.updateFields();
                m_CardLayout.show(m_CardPanel, "QRCode");
                m_CurrentBarcodeView = "QRCode";
                m_Initialized = true;
            } else if ("PDF417".equals(type)) {
                m_PDF417Panel.setBarcode(m_Barcode);
                m_PDF417Panel.updateFields();
                m_CardLayout.show(m_CardPanel, "PDF417");
                m_CurrentBarcodeView = "PDF417";
                m_Initialized = true;
            } else if ("DataMatrix".equals(type)) {
                m_DataMatrixPanel.setBarcode(m_Barcode);
                m_DataMatrixPanel.updateFields();
                m_CardLayout.show(m_CardPanel, "DataMatrix");
                m_CurrentBarcodeView = "DataMatrix";
                m_Initialized = true;
            } else if ("Aztec".equals(type)) {
                m_AztecPanel.setBarcode(m_Barcode);
                m_AztecPanel.updateFields();
                m_CardLayout.show(m_CardPanel, "Aztec");
                m_CurrentBarcodeView = "Aztec";
                m_Initialized = true;
            } else {
                m_BarcodeBasicPanel.setBarcode(m_Barcode);
                m_BarcodeBasicPanel.updateFields();
                m_CardLayout.show(m_CardPanel, "Basic");
                m_CurrentBarcodeView = "Basic";
                m_Initialized = true;
            }
        } else if (m_Initialized) {
            performFinished();
        }
    }

    /**
     * Only the basic view is checked: a non-null message from that panel becomes the page error
     * and the result is false. Before the first showing the view is null, so the page is never
     * complete then.
     */
    public boolean isPageComplete() {
        if (Objects.equals("Basic", m_CurrentBarcodeView)) {
            String string = m_BarcodeBasicPanel.getMessage();
            if (string != null) {
                setError(string);
                return false;
            }
        }
        if (m_CurrentBarcodeView == null) return false;
        setError(null);
        m_Wizard.getContainer().updateMessage();
        return true;
    }

    /**
     * Writes back only the panel of the card last shown; with no card shown yet it does nothing.
     */
    public void performFinished() {
        if (Objects.equals("Basic", m_CurrentBarcodeView)) {
            m_BarcodeBasicPanel.performFinished();
        } else if (Objects.equals("QRCode", m_CurrentBarcodeView)) {
            m_QRCodePanel.performFinished();
        } else if (Objects.equals("PDF417", m_CurrentBarcodeView)) {
            m_PDF417Panel.performFinished();
        } else if (Objects.equals("DataMatrix", m_CurrentBarcodeView)) {
            m_DataMatrixPanel.performFinished();
        } else if (Objects.equals("Aztec", m_CurrentBarcodeView)) {
            m_AztecPanel.performFinished();
        }
    }

    private ChooseBarcodePage m_Page;
    private JPanel m_CardPanel;
    private CardLayout m_CardLayout;
    /**
     * Set to true on the first showing and never cleared.
     */
    private boolean m_Initialized;
    private Barcode m_Barcode;
    private BarcodeBasicPanel m_BarcodeBasicPanel;
    private QRCodePanel m_QRCodePanel;
    private PDF417Panel m_PDF417Panel;
    private DataMatrixPanel m_DataMatrixPanel;
    private AztecPanel m_AztecPanel;
    /**
     * Name of the card last shown, or null until setVisible(true) has run.
     */
    private String m_CurrentBarcodeView;

    /**
     * The boolean from isPageComplete is discarded; the call matters only for setting or clearing
     * the page error.
     */
    public class ItemSelected implements ItemListener {

        public void itemStateChanged(ItemEvent itemEvent) {
            isPageComplete();
        }
    }

}
