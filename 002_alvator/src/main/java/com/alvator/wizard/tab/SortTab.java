/*
 * Wraps a SortPanel built from a data schema and a group, and fills the tab with it. Enabling and
 * disabling are passed down to the panel, and finishing calls the panel's onOk.
 */
package com.alvator.wizard.tab;

import com.alvator.data2.DataSchema;
import com.alvator.erd.reportdesigner.section.SortPanel;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Group;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;

public class SortTab extends TabComponent {

    public void
    setEnabled(
        boolean flag
    ) {
        super.setEnabled(flag);
        SwingUtil.setEnabled(this, flag);
    }

    public String
    getName() {
        return I18N.ERD.getString("SortTab.name");
    }

    public String
    getMessage() {
        return I18N.ERD.getString("SortTab.message");
    }

    public void
    performFinish() {
        // All saving is left to the panel; the tab holds no sort state of its own.
        m_SortPanel.onOk();
    }


    private SortPanel m_SortPanel;

    public
    SortTab(
        DataSchema schema,
        Group group
    ) {
        // The panel is created once and serves the tab for its whole life.
        m_SortPanel = new SortPanel(schema, group);

        setLayout(new BorderLayout());
        add(m_SortPanel);
    }
}
