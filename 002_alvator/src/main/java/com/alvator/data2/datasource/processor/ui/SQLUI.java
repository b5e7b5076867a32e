/*
 * Describes the SQL processor to the processor wizard. The name, path and description come from
 * "SQLProcessor." keys, the type id is "SQL", and new processors start from a fresh SQLNode. Its
 * connector and scripts pages are created once per instance and reused on every getWizardPages
 * call.
 */
package com.alvator.data2.datasource.processor.ui;

import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.sql.JDBCConnectorPage;
import com.alvator.data2.datasource.processor.sql.SQLNode;
import com.alvator.data2.datasource.processor.sql.SQLScriptsPage;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizardPage;

import java.util.ArrayList;
import java.util.List;

public class SQLUI implements IProcessorUI {

    @Override
    public String getName() {
        return I18N.ENSEMBLE.getString("SQLProcessor.NAME");
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getPath() {
        return I18N.ENSEMBLE.getString("SQLProcessor.PATH");
    }

    @Override
    public String getType() {
        return "SQL";
    }

    @Override
    public String getDescription() {
        return I18N.ENSEMBLE.getString("SQLProcessor.DESCRIPTION");
    }

    @Override
    public List<IWizardPage> getWizardPages() {
        // JDBCConnectorPage comes first. Its doFinish also runs SQLScriptsPage.doFinish through
        // the wizard.
        final List<IWizardPage> lst = new ArrayList<IWizardPage>();
        lst.add(m_Page1);
        lst.add(m_Page2);
        return lst;
    }

    @Override
    public ProcessorNode getDefaultNode() {
        return new SQLNode();
    }

    private JDBCConnectorPage m_Page1 = new JDBCConnectorPage();
    private SQLScriptsPage m_Page2 = new SQLScriptsPage();
}
