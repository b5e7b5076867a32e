/*
 * Modal dialog that lets the user pick a data set URL through a shared text field and a set of
 * provider tabs. The constructor hands every provider the same field and the starting URL, then
 * selects the first tab whose isValidURL accepts that URL. Typing in the field pushes the new text
 * to every provider through updateTabs. OK sets a flag and closes, Cancel just closes, and both go
 * through dispose, which also disposes each provider. Callers read isOk and then getSelection once
 * the dialog returns.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.ensemble.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class DataSetChooser extends EscapableDialog {

    public DataSetChooser(JFrame owner, String dataSet, IDataSetProviderTab[] providerTabs) {
        super(owner, I18N.ENSEMBLE.getString("DataSetChooser.TITLE"), true);
        m_TabProviders = providerTabs;

        m_Layout = new ArchLayout();
        JComponent panel = (JComponent) getContentPane();
        panel.setLayout(m_Layout);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        m_URL = SwingFactory.newTextField("url");
        m_URL.setText(dataSet);
        m_Tabs = SwingFactory.newTabbedPane("tabs");

        // Every provider gets the shared field and the starting URL before the document listener
        // is attached, so this first setURL call is not repeated through updateTabs.
        for (int i = 0; i < m_TabProviders.length; i++) {
            m_Tabs.addTab(m_TabProviders[i].getTabName(), m_TabProviders[i].getComponent());
            m_TabProviders[i].setURLField(m_URL);
            m_TabProviders[i].setURL(dataSet);
        }

        // Only the first matching tab is selected; if no provider accepts the URL, the tabbed pane
        // keeps its default selection.
        for (int i = 0; i < m_TabProviders.length; i++) {
            if (m_TabProviders[i].isValidURL(dataSet)) {
                m_Tabs.setSelectedIndex(i);
                break;
            }
        }

        // Attached after the tabs are filled, so from now on every edit in the field reaches each
        // provider through updateTabs, which is named here by string.
        m_URL.getDocument().addDocumentListener(new CodeBlock(this, "updateTabs"));

        m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
        m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));

        panel.add(SwingFactory.newLabel("url-label"));
        panel.add(m_URL);
        panel.add(m_Tabs);
        panel.add(m_Ok);
        panel.add(m_Cancel);

        I18N.ENSEMBLE_MAP.injectComponents("DataSetChooser.", panel);
        layoutComponents();

        setSize(new Dimension(500, 400));
        setLocationRelativeTo(owner);
    }

    private void layoutComponents() {
        m_Layout.stickTop("url");
        m_Layout.stickRight("url");

        m_Layout.stickLeft("url-label");
        m_Layout.vCenter("url-label", "url");
        m_Layout.putRight("url", "url-label", 10);

        // The tabs stretch across the full width, between the URL row and the OK button at the
        // bottom.
        m_Layout.stickLeft("tabs");
        m_Layout.stickRight("tabs");
        m_Layout.putBelow("tabs", "url");
        m_Layout.putAbove("tabs", "SwingFactory.Ok", 5);

        m_Layout.stickBottom("SwingFactory.Ok");

        m_Layout.stickBottom("SwingFactory.Cancel");
        m_Layout.stickRight("SwingFactory.Cancel");
        m_Layout.putLeft("SwingFactory.Ok", "SwingFactory.Cancel", -10);
    }

    public void updateTabs() {
        String url = m_URL.getText();
        for (int i = 0; i < m_TabProviders.length; i++) {
            m_TabProviders[i].setURL(url);
        }
    }

    /**
     * The flag stays false on Cancel or any other close, so isOk is true only after this method
     * has run.
     */
    public void ok() {
        m_IsOk = true;
        dispose();
    }

    public void cancel() {
        dispose();
    }

    /**
     * Every provider is disposed before the window itself, and both ok and cancel end here.
     */
    public void dispose() {
        for (int i = 0; i < m_TabProviders.length; i++) {
            m_TabProviders[i].dispose();
        }
        super.dispose();
    }

    public boolean isOk() {
        return m_IsOk;
    }

    /**
     * Returns the field's current text, whether it was typed or written by a provider, no matter
     * how the dialog was closed.
     */
    public String getSelection() {
        return m_URL.getText();
    }

    private IDataSetProviderTab[] m_TabProviders;
    private ArchLayout m_Layout;
    private JTextField m_URL;
    private JTabbedPane m_Tabs;
    private JButton m_Ok;
    private JButton m_Cancel;
    private boolean m_IsOk;
}
