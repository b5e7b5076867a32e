/*
 * Wizard page where the user picks which of the report's data sources feeds a chart and which data
 * range it uses (All, Group or Record), with a preview of the chosen source's schema. setWizard
 * builds the combo box, the add button, the radio group and the schema panel. The first time the
 * page becomes visible, setVisible loads the chart's current source and range into them. Choosing
 * an entry, or finishing the add-data-source wizard, runs dsSelection, which resolves the entry to
 * a schema through DataSourceManager and refreshes the preview and the wizard buttons. doFinish
 * writes the choice back to the chart only if the page was shown.
 */
package com.alvator.wizard.chart;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.wizard.data.FieldPanel;

import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import nucleus.Elixir;

public class DataSourcePage extends WizardPage
{
    public static final String NAME = "DataSource";

    /**
     * Only stores the chart and the report; no components exist until setWizard runs, so
     * setVisible and dsSelection must not be called before it.
     */
    public DataSourcePage(Chart chartElement, RawReport rawReport)
    {
        super(NAME, "ChooseChart");

        m_RawReport = rawReport;
        m_ChartElement = chartElement;
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        // The constraints below refer to components by the same strings used when they were
        // created or added, such as "ds" or "schema", so a key changed in one place must also
        // change in the other.
        ArchLayout archLayout = new ArchLayout();
        m_Component.setLayout(archLayout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Component.add(SwingFactory.newLabel("DS.label"));
        // getDataSources reads m_RawReport, which the constructor has already set, so the list is
        // filled from the report as the page is built.
        m_Component.add(m_DataSources = SwingFactory.newComboBox(
                "ds", getDataSources()));
        // CodeBlock invokes the named method reflectively
        m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));

        m_Component.add(SwingFactory.newButton(
                "ADD.dots", new CodeBlock(this, "addDataSource")));

        // No radio button is selected here; setVisible selects one from the chart's stored range.
        m_Component.add(m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
        m_Component.add(m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
        m_Component.add(m_OverRecord = SwingFactory.newRadioButton("DSGROUP.over-record"));

        // The ButtonGroup makes the three range choices mutually exclusive.
        ButtonGroup buttonGroup = new ButtonGroup();

        buttonGroup.add(m_OverGroup);
        buttonGroup.add(m_OverAll);
        buttonGroup.add(m_OverRecord);

        // The schema panel is a preview only: it is disabled and its rows cannot be selected.
        m_SchemaPanel = new ResultSchemaPanel(true);
        m_SchemaPanel.setEnabled(false);
        m_SchemaPanel.setRowSelectionAllowed(false);
        m_Component.add("schema", m_SchemaPanel);

        archLayout.stickLeft("DS.label");
        archLayout.stickTop("ds");
        archLayout.vCenter("DS.label", "ds");
        archLayout.putRight("ds", "DS.label", 10);

        archLayout.stickTop("ADD.dots");
        archLayout.stickRight("ADD.dots");
        archLayout.setHeight("ADD.dots", "ds");
        archLayout.putLeft("ds", "ADD.dots");

        archLayout.alignBelow("DSGROUP.over-all", "ds", 5);
        archLayout.putRight("DSGROUP.over-group", "DSGROUP.over-all", 10);
        archLayout.putRight("DSGROUP.over-record", "DSGROUP.over-group", 10);

        archLayout.putBelow("DSGROUP.over-group", "ds", 5);
        archLayout.putBelow("DSGROUP.over-record", "ds", 5);

        archLayout.putBelow("schema", "DSGROUP.over-record", 5);
        archLayout.stickLeft("schema");
        archLayout.stickRight("schema");
        archLayout.stickBottom("schema");

        I18N.ERD_MAP.injectComponents("DataSourcePage.", m_Component);
        I18N.ERD_MAP.injectObject(null, this, "DataSourcePage");
    }

    /**
     * Always lets the user move on, even when no schema could be loaded.
     */
    public boolean canFlipToNextPage()
    {
        return true;
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Chart values are loaded only on the first showing, so choices the user makes are not
        // reset on returning to the page.
        if (!m_Initialized && visible)
        {
            String dataSource = m_ChartElement.getDataSource();
            // An empty chart data source is shown as the section entry, meaning the chart uses its
            // section's data source.
            if (StringUtil.isEmpty(dataSource))
                dataSource = FieldPanel.SECTION_DATASOURCE_UI;

            m_DataSources.setSelectedItem(dataSource);

            String dataRange = m_ChartElement.getDataRange();
            // A stored range other than All, Group or Record leaves all three buttons unselected,
            // which getDataSourceRange and doFinish then read as Record.
            if ("All".equals(dataRange))
            {
                m_OverAll.setSelected(true);
            }
            else if ("Group".equals(dataRange))
                m_OverGroup.setSelected(true);
            else if ("Record".equals(dataRange))
                m_OverRecord.setSelected(true);

            // Called directly because setSelectedItem fires no item event when the item is already
            // selected, and the preview would then stay empty.
            dsSelection();

            m_Initialized = true;
        }
    }

    /**
     * Maps the selected local name to the report data source's full name, or returns null when no
     * report data source has that local name.
     */
    public String getDataSourcePath()
    {
        String localName = (String)m_DataSources.getSelectedItem();
        DataSource dataSource = m_RawReport.getDataSource(localName);
        if (dataSource != null)
            return dataSource.getDataSourceName();
        return null;
    }

    /**
     * Any state other than All or Group, including no button selected, yields Record.
     */
    public String getDataSourceRange()
    {
        String dataSourceRange;
        if (m_OverAll.isSelected())
            dataSourceRange = "All";
        else if (m_OverGroup.isSelected())
            dataSourceRange = "Group";
        else
            dataSourceRange = "Record";
        return dataSourceRange;
    }

    public DataSchema getSchema()
    {
        return m_Schema;
    }

    /**
     * Starts a fresh DataSource named by ReportUtil.getNextDataSourceName; a cancelled wizard
     * leaves the combo box unchanged.
     */
    public void addDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setName(ReportUtil.getNextDataSourceName(m_RawReport));
        AddDataSourceWizard wizard = new AddDataSourceWizard(m_RawReport, dataSource);
        ElixirFrame elxFrame = Elixir.get(ElixirFrame.class);
        elxFrame.showWizard(wizard);
        if (wizard.isFinished())
        {
            String dsName = dataSource.getName();
            // Replacing the whole model also recomputes the section entry at index 0.
            m_DataSources.setModel(new DefaultComboBoxModel(getDataSources()));
            m_DataSources.setSelectedItem(dsName);
            dsSelection();
        }
    }

    /**
     * Resolves the selected entry to a DataSchema and refreshes the preview and the wizard
     * buttons; it runs from the item listener, from setVisible and from addDataSource.
     */
    public void dsSelection()
    {
        DataSourceManager mgr =
                Elixir.get(DataSourceManager.class);
        String localName = (String)m_DataSources.getSelectedItem();
        if (localName != null)
        {
            // Cleared first so that an unknown name or a failed lookup leaves the preview empty
            // instead of showing the previous source's schema.
            m_Schema = null;
            // the section entry stands for the section's own data source
            if (FieldPanel.SECTION_DATASOURCE_UI.equals(localName))
                localName = getSection().getDataSource();

            // Any exception or error from the lookup is logged and swallowed, leaving m_Schema
            // null.
            try
            {
                DataSource ds = m_RawReport.getDataSource(localName);
                if (ds != null)
                    m_Schema = mgr.getDataSource(mgr,
                            ds.getDataSourceName()).getSchema();
            }
            catch (Throwable t)
            {
                m_Log.error(localName + "error: " + t.toString(), t);
            }
        }
        // Runs even when nothing is selected, so the panel always shows the current m_Schema.
        m_SchemaPanel.setSchema(m_Schema, new HashSet());

        // Preselects the first column: a schema with columns A and B gets A selected, and an empty
        // schema selects nothing.
        if (m_Schema != null && m_Schema.getColumnCount() > 0)
            m_SchemaPanel.setSelectedName(m_Schema.getColumnName(0));

        // Guarded because the wizard may have no container yet.
        if (m_Wizard.getContainer() != null)
            m_Wizard.getContainer().updateButtons();
    }

    /**
     * Lists the local names of the report's data sources in report order. When the section has its
     * own data source, the section entry goes in front: sources s1 and s2 with a section source
     * give [section entry, s1, s2].
     */
    protected Vector<String> getDataSources()
    {
        Vector<String> vector = new Vector();
        if (m_RawReport != null)
        {
            int dataSourceCount = m_RawReport.getDataSourceCount();
            for (int i = 0; i < dataSourceCount; i++)
            {
                DataSource curDataSource = m_RawReport.getDataSource(i);
                vector.addElement(curDataSource.getName());
            }
            if (StringUtil.notEmpty(getSection().getDataSource()))
                vector.add(0, FieldPanel.SECTION_DATASOURCE_UI);
        }
        return vector;
    }

    /**
     * Goes through the chart's chunk, so the chart must belong to a chunk before the page is
     * built.
     */
    protected Section getSection()
    {
        return m_ChartElement.getChunk().getSection();
    }

    /**
     * Writes nothing unless the page was shown, so an unvisited page keeps the chart's values. The
     * section entry is stored as an empty string, which setVisible reads back as the section
     * entry.
     */
    public void doFinish()
    {
        if (m_Initialized)
        {
            String dataSourceUi = (String)m_DataSources.getSelectedItem();
            if (FieldPanel.SECTION_DATASOURCE_UI.equals(dataSourceUi))
            {
                m_ChartElement.setDataSource("");
            }
            else
            {
                m_ChartElement.setDataSource(dataSourceUi);
            }
            Object groupDesc = null;
            String dataRange;
            if (m_OverAll.isSelected())
            {
                dataRange = "All";
            }
            else if (m_OverGroup.isSelected())
            {
                dataRange = "Group";
            }
            else
                dataRange = "Record";
            m_ChartElement.setDataRange(dataRange);
        }
    }

    private Chart m_ChartElement;
    private RawReport m_RawReport;
    private DataSchema m_Schema;
    private boolean m_Initialized;
    private JComboBox m_DataSources;
    private JRadioButton m_OverRecord;
    private JRadioButton m_OverGroup;
    private JRadioButton m_OverAll;
    private ResultSchemaPanel m_SchemaPanel;
    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DataSourcePage.class);
}
