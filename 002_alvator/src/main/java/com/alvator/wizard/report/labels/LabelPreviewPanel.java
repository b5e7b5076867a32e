/*
 * Holds a sheet preview that reloads the wizard page's current Label each time this tab becomes
 * current, so edits made on the other tabs show up when the user switches to it.
 */
package com.alvator.wizard.report.labels;

import com.alvator.ui.CurrentTab;
import com.alvator.wizard.report.MailingLabelSizePage;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class LabelPreviewPanel extends JPanel implements CurrentTab
{
    public LabelPreviewPanel(MailingLabelSizePage page)
    {
        m_Page = page;
        setLayout(new BorderLayout());

        m_Preview = new MailingLabelPageView();
        add(m_Preview, BorderLayout.CENTER);
    }

    public void setCurrent(boolean enable)
    {
        if (enable)
        {
            setLabel(m_Page.getLabel());
        }
    }

    public void setLabel(Label label)
    {
        m_Preview.setLabel(label);
    }

    private MailingLabelSizePage m_Page;
    private MailingLabelPageView m_Preview;
}
