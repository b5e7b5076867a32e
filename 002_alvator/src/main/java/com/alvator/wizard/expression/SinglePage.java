/*
 * Turns one chosen field into an expression of the form name:fieldPath. Picking a data source
 * reloads the schema panel through dsSelection, and picking a field refreshes the wizard buttons.
 * isPageComplete allows finishing only when a field is selected. doFinish then writes the joined
 * string to the ExpressionWizard.
 */
package com.alvator.wizard.expression;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;

import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import nucleus.Elixir;

public class SinglePage extends RelativeLayoutWizardPage implements IFinishPage {
    private JComboBox m_DataSources;
    private JButton m_Add;
    private ResultSchemaPanel m_SchemaPanel;
    
    public SinglePage() {
        // The name "Single" is the string TypePage passes to getPage for its first entry.
        super("Single", null);
        setTitle("Single Field");
        setMessage("Select a field");
    }

    public void setWizard(IWizard wizard) {
        // Widgets are built after super.setWizard, because getDataSources reads the report through
        // m_Wizard.
        super.setWizard(wizard);

        m_DataSources = new JComboBox(getDataSources());
        m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));
        m_Add = new JButton("Add");
        m_SchemaPanel = new ResultSchemaPanel(true);
        m_SchemaPanel.addListSelectionListener(new CodeBlock(this, "fieldSelection"));

        m_Component.add("ds-label", new JLabel("DataSource:"));        
        m_Component.add("ds", m_DataSources);
        m_Component.add("add", m_Add);
        m_Component.add("schema", m_SchemaPanel);
        
        stickLeft("ds-label");
        vCenter("ds-label", "ds");
        stickTop("ds");
        putRight("ds", "ds-label", 10);
        putLeft("ds", "add");
        stickRight("add");
        stickTop("add");
        setHeight("add", "ds");

        stickLeft("schema");
        stickBottom("schema");
        stickRight("schema");
        // Unlike GroupPage, the schema panel reaches the bottom edge, since no option row sits
        // below it.
        putBelow("schema", "ds", 5);

        // Fills the schema for whichever data source the combo selects first; an empty report
        // gives a null selection and leaves the panel untouched.
        dsSelection();
    }

    protected Object[] getDataSources() {
        RawReport report = ((ExpressionWizard)m_Wizard).getReport();
        DataSource[] sources = new DataSource[report.getDataSourceCount()];
        for (int i=0; i<sources.length; i++) {
            sources[i] = report.getDataSource(i);
        }
        return sources;
    }
    
    public void dsSelection() {
        DataSource src = (DataSource)m_DataSources.getSelectedItem();
        if (src != null) {
            DataSourceManager dsm = Elixir.get(DataSourceManager.class);
            try {
                DataSchema schema = dsm.getDataSource(dsm, src.getDataSourceName()).getSchema();
                m_SchemaPanel.setSchema(schema, new HashSet());
            } catch (Throwable e) {
                // Any failure while resolving the data source or its schema clears the panel
                // rather than escaping the listener.
                m_SchemaPanel.setSchema(null, new HashSet());
            }
        }
    }
    public void fieldSelection() {
        m_Wizard.getContainer().updateButtons();
    }

    public boolean isPageComplete() {
        // A negative selection means no field is chosen; every check sets or clears the error and
        // refreshes the container message.
        boolean enabled = (m_SchemaPanel.getSelection() >= 0);
        if (enabled) {
            setError(null);
        } else {
            setError(I18N.ERD.getString("Wizard.field-required"));
        }
        m_Wizard.getContainer().updateMessage();
        return enabled;
    }
    public void doFinish() {
        // The selected item is read with no null check, so this relies on isPageComplete having
        // required a chosen field. The prefix uses getName, while dsSelection resolved the schema
        // through getDataSourceName. Example: a source named sales with field total gives
        // sales:total.
        String dsName = ((DataSource)m_DataSources.getSelectedItem()).getName();
        String fieldPath = m_SchemaPanel.getSelectedName();
        
        String expr = dsName + ":" + fieldPath;
        
        ((ExpressionWizard)m_Wizard).setExpression(expr);
    }
}
