/*
 * Tab form of the barcode settings editor, with the same five panels in a card layout and the card
 * chosen by ChooseBarcodeTab.getType. The constructor builds the panels and calls entered once, so
 * the matching card is loaded and shown from the start. As a ChangeListener, stateChanged first
 * has the chooser tab commit its choice, then re-runs entered so the card follows the new type.
 * performFinish writes back the panel that matches the type current at that moment.
 */
package com.alvator.wizard.barcode;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SetBarcodeBasicTab extends TabComponent implements ChangeListener {

    public SetBarcodeBasicTab(Barcode barcode, ChooseBarcodeTab chooseBarcodeTab) {
        setLayout(new BorderLayout());
        m_CategoryType = chooseBarcodeTab;
        // Every panel receives the chooser tab, which they share as the source of the barcode
        // type.
        m_BarcodeBasicPanel = new BarcodeBasicPanel(m_CategoryType);
        m_QRCodePanel = new QRCodePanel(m_CategoryType);
        m_PDF417Panel = new PDF417Panel(m_CategoryType);
        m_DataMatrixPanel = new DataMatrixPanel(m_CategoryType);
        m_AztecPanel = new AztecPanel(m_CategoryType);

        m_CardPanel = new JPanel(m_CardLayout = new CardLayout());
        m_CardPanel.add("Basic", m_BarcodeBasicPanel);
        m_CardPanel.add("QRCode", m_QRCodePanel);
        m_CardPanel.add("PDF417", m_PDF417Panel);
        m_CardPanel.add("DataMatrix", m_DataMatrixPanel);
        m_CardPanel.add("Aztec", m_AztecPanel);
        add(BorderLayout.CENTER, m_CardPanel);
        // Must be assigned before entered() runs, because entered hands this barcode to the
        // selected panel.
        m_Barcode = barcode;
        entered();
    }

    public String getName() {
        return I18N.ERD.getString("SetBarcodeBasicTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("SetBarcodeBasicTab.message");
    }

    /**
     * The type is read again here rather than remembered. The panel written back is therefore the
     * one for the current type, which entered loaded only if it has run since the type last
     * changed.
     */
    public void performFinish() {
        String type = m_CategoryType.getType();
        if ("QRCode".equals(type)) {
            m_QRCodePanel.performFinished();
        } else if ("PDF417".equals(type)) {
            m_PDF417Panel.performFinished();
        } else if ("DataMatrix".equals(type)) {
            m_DataMatrixPanel.performFinished();
        } else if ("Aztec".equals(type)) {
            m_AztecPanel.performFinished();
        } else {
            m_BarcodeBasicPanel.performFinished();
        }
    }

    /**
     * Applied to all five panels, including those on hidden cards, so switching cards keeps the
     * enabled state.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        m_BarcodeBasicPanel.setEnabled(b);
        m_QRCodePanel.setEnabled(b);
        m_PDF417Panel.setEnabled(b);
        m_DataMatrixPanel.setEnabled(b);
        m_AztecPanel.setEnabled(b);
    }

    /**
     * For QRCode, PDF417, DataMatrix or Aztec, the matching panel gets the barcode and the basic
     * panel gets null. Any other type, including null, shows the basic card with the barcode and
     * gives null to the QR, PDF417 and DataMatrix panels.
     */
    public void entered() {
        String type = m_CategoryType.getType();
        if ("QRCode".equals(type)) {
            m_CardLayout.show(m_CardPanel, "QRCode");
            m_QRCodePanel.setBarcode(m_Barcode);
            m_BarcodeBasicPanel.setBarcode(null);
            m_QRCodePanel.updateFields();
        } else if ("PDF417".equals(type)) {
            m_CardLayout.show(m_CardPanel, "PDF417");
            m_PDF417Panel.setBarcode(m_Barcode);
            m_BarcodeBasicPanel.setBarcode(null);
            m_PDF417Panel.updateFields();
        } else if ("DataMatrix".equals(type)) {
            m_CardLayout.show(m_CardPanel, "DataMatrix");
            m_DataMatrixPanel.setBarcode(m_Barcode);
            m_BarcodeBasicPanel.setBarcode(null);
            m_DataMatrixPanel.updateFields();
        } else if ("Aztec".equals(type)) {
            m_CardLayout.show(m_CardPanel, "Aztec");
            m_AztecPanel.setBarcode(m_Barcode);
            m_BarcodeBasicPanel.setBarcode(null);
            m_AztecPanel.updateFields();
        } else {
            m_QRCodePanel.setBarcode(null);
            m_PDF417Panel.setBarcode(null);
            m_DataMatrixPanel.setBarcode(null);
            m_BarcodeBasicPanel.setBarcode(m_Barcode);
            m_QRCodePanel.setBarcode(null);
            m_BarcodeBasicPanel.updateFields();
            m_CardLayout.show(m_CardPanel, "Basic");
        }
    }

    /**
     * The order matters: the chooser tab must commit its new type before entered reads it, or the
     * old card would stay.
     */
    public void stateChanged( ChangeEvent changeEvent ) {
        m_CategoryType.performFinish();
        entered();
    }

    private CardLayout m_CardLayout;
    private JPanel m_CardPanel;
    private ChooseBarcodeTab m_CategoryType;
    private BarcodeBasicPanel m_BarcodeBasicPanel;
    private Barcode m_Barcode;
    private QRCodePanel m_QRCodePanel;
    private PDF417Panel m_PDF417Panel;
    private AztecPanel m_AztecPanel;
    private DataMatrixPanel m_DataMatrixPanel;
}
