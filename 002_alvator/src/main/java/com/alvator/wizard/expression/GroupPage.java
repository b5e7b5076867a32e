/*
 * Builds a group aggregate expression from a chosen data source, a field from its schema, an
 * aggregate operation, a running-value flag and a group-or-all scope. Choosing a data source
 * reloads the schema panel through dsSelection, and choosing a field refreshes the wizard buttons.
 * isPageComplete allows finishing only when a field is selected. doFinish then assembles the
 * method-chain string and stores it on the ExpressionWizard.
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

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import nucleus.Elixir;

public class GroupPage extends RelativeLayoutWizardPage implements IFinishPage {
    private JComboBox m_DataSources;
    private JButton m_Add;
    private ResultSchemaPanel m_SchemaPanel;
    private JCheckBox m_RunningSum;
    private JComboBox m_Operation;

    private JRadioButton m_OverGroup;
    private JRadioButton m_OverAll;
    
    public GroupPage() {
        // The name "Group" is the same string TypePage passes to getPage for its second entry.
        super("Group", null);
    }

    /**
     * Widgets are built here rather than in the constructor, because getDataSources needs
     * m_Wizard, which exists only after super.setWizard.
     */
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        m_DataSources = new JComboBox(getDataSources());
        // The listener refers to dsSelection by its name as a string, so the method name and this
        // literal must stay in step.
        m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));
        m_Add = new JButton("Add");
        m_SchemaPanel = new ResultSchemaPanel(true);
        m_SchemaPanel.addListSelectionListener(new CodeBlock(this, "fieldSelection"));
        m_RunningSum = new JCheckBox("Running value");
        m_Operation = new JComboBox(getOperations());
        
        m_OverGroup = new JRadioButton("Over Group");
        m_OverAll = new JRadioButton("Over All");
        
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_OverGroup);
        bg.add(m_OverAll);
        // Over Group is the default scope, so doFinish emits ValueOverGroup unless the user
        // switches to Over All.
        m_OverGroup.setSelected(true);

        m_Component.add("ds-label", new JLabel("DataSource:"));        
        m_Component.add("ds", m_DataSources);
        m_Component.add("add", m_Add);
        m_Component.add("schema", m_SchemaPanel);
        m_Component.add("running", m_RunningSum);
        m_Component.add("op", m_Operation);
        m_Component.add("group", m_OverGroup);
        m_Component.add("all", m_OverAll);

        
        stickLeft("ds-label");
        vCenter("ds-label", "ds");
        stickTop("ds");
        putRight("ds", "ds-label", 10);
        putLeft("ds", "add");
        stickRight("add");
        stickTop("add");
        setHeight("add", "ds");

        stickLeft("schema");
        stickRight("schema");
        putBelow("schema", "ds", 5);
        
        stickLeft("op");
        putRight("group", "op", 10);
        putRight("all", "group", 5);
        putRight("running", "all", 10);
        stickBottom("op");
        stickBottom("group");
        stickBottom("all");
        stickBottom("running");
        
        // The schema panel stretches between the data source row above it and the bottom row of
        // options.
        putAbove("schema", "op,group,all,running", 5);

        // Loads the schema for the combo's initial selection; if the report has no data sources,
        // the selection is null and the panel is left as it is.
        dsSelection();
        
        I18N.ERD_MAP.injectObject(null, this, "GroupPage");
    }

    protected Object[] getDataSources() {
        // Copies each report data source into an array in report order; these objects become the
        // combo items that dsSelection casts back to DataSource.
        RawReport report = ((ExpressionWizard)m_Wizard).getReport();
        DataSource[] sources = new DataSource[report.getDataSourceCount()];
        for (int i=0; i<sources.length; i++) {
            sources[i] = report.getDataSource(i);
        }
        return sources;
    }
    protected ComboBoxModel getOperations() {
        DefaultComboBoxModel combo = new DefaultComboBoxModel();
        // Each name is appended verbatim after Data.get in doFinish, so editing one changes the
        // generated call.
        combo.addElement("Average");
        combo.addElement("Maximum");
        combo.addElement("Minimum");
        combo.addElement("StandardDeviation");
        combo.addElement("Sum");
        combo.addElement("Variance");
        return combo;
    }
    
    public void dsSelection() {
        DataSource src = (DataSource)m_DataSources.getSelectedItem();
        if (src != null) {
            DataSourceManager dsm = Elixir.get(DataSourceManager.class);
            try {
                DataSchema schema = dsm.getDataSource(dsm, src.getDataSourceName()).getSchema();
                m_SchemaPanel.setSchema(schema, new HashSet());
            } catch (Throwable e) {
                // Any failure while looking up the data source or its schema clears the panel
                // instead of propagating out of the listener.
                m_SchemaPanel.setSchema(null, new HashSet());
            }
        }
    }
    public void fieldSelection() {
        m_Wizard.getContainer().updateButtons();
    }

    public boolean isPageComplete() {
        // getSelection is negative when no field is chosen; the error text and the refreshed
        // message tell the user why canFinish refuses.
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
        String rcPath = m_SchemaPanel.getSelectedName();
        String operation = (String)m_Operation.getSelectedItem();
        
        StringBuilder buf = new StringBuilder();
        // Example: Sum on field a.b with Running checked and Over Group gives
        // Data.getSum(a.b).getRunningValueOverGroup(); with Running unchecked and Over All it
        // gives Data.getSum(a.b).getValueOverAll().
        buf.append("Data.get").append(operation).append("(").append(rcPath).append(")");
        buf.append(".get").append((m_RunningSum.isSelected()) ? "Running" : "").append("ValueOver");
        buf.append((m_OverGroup.isSelected()) ? "Group" : "All").append("()");

        ((ExpressionWizard)m_Wizard).setExpression(buf.toString());
    }
}
