package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.model.SubPlot;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.wizard.chart.IReportInfoProvider;
import com.alvator.wizard.data.FieldPanel;

import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import nucleus.Elixir;

/**
 * The DS Page class is used to manage display and qualification of data sources.
 */
public class DataSourcePage extends WizardPage implements IChartData, IFinishPage
{
   /**
    * Key under which SubPlotWizard fetches this page with getPage("DataSource"); the two must stay
    * equal.
    */
   public static final String NAME = "DataSource";

   /**
    * May be null; getDataSources then returns an empty list, but the other lookups use it
    * directly.
    */
   private IReportInfoProvider m_ReportInfo;

   private SubPlot m_ChartElement;

   /**
    * Set on first display; doFinish writes back only when set, so a page never shown leaves the
    * sub plot unchanged.
    */
   private boolean m_Initialized;

   private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DataSourcePage.class);
   private DataSchema m_Schema;

   private JComboBox m_DataSources;
   private JRadioButton m_OverRecord;
   private JRadioButton m_OverGroup;
   private JRadioButton m_OverAll;
   private ResultSchemaPanel m_SchemaPanel;

   /**
    * Creates a data source page that keeps track of all possible data sources
    * @param chartElement the child chart element
    * @param info the report info  - or null
    */
   public DataSourcePage(SubPlot chartElement, IReportInfoProvider info)
   {
      super(NAME, "ChooseSubChartPage");
      m_ReportInfo = info;
      m_ChartElement = chartElement;
   }

   /**
    * Installs the layout explicitly and manages common activities.
    * Uses the "erd" dictionary for management of
    * labels.
    * @param wizard the wizard parent to set
    */
   @Override
   public void setWizard(IWizard wizard)
   {
      super.setWizard(wizard);
      ArchLayout layout = new ArchLayout();
      m_Component.setLayout(layout);
      m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      m_Component.add(SwingFactory.newLabel("DS.label"));
      // The list is filled once here from the report and rebuilt only after a data source is
      // added.
      m_Component.add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
      // The handler is named by string, so renaming dsSelection or addDataSource must be mirrored
      // in these CodeBlocks.
      m_DataSources.addItemListener(new CodeBlock(this, "dsSelection"));
      m_Component.add(SwingFactory.newButton("ADD.dots", new CodeBlock(this, "addDataSource")));
      m_Component.add(m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
      m_Component.add(m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
      m_Component.add(m_OverRecord = SwingFactory.newRadioButton("DSGROUP.over-record"));
      // One group keeps the three ranges exclusive; until one is chosen, the range reads back as
      // "Record".
      ButtonGroup group = new ButtonGroup();
      group.add (m_OverGroup);
      group.add (m_OverAll);
      group.add (m_OverRecord);

      m_SchemaPanel = new ResultSchemaPanel (true);
      // Display only: the schema cannot be edited or have rows selected.
      m_SchemaPanel.setEnabled(false);
      m_SchemaPanel.setRowSelectionAllowed(false);
      m_Component.add ("schema", m_SchemaPanel);

      layout.stickLeft("DS.label");
      layout.stickTop("ds");
      layout.vCenter("DS.label", "ds");
      layout.putRight("ds", "DS.label", 10);
      // the add button sits at the top right, as high as the combo box
      layout.stickTop("ADD.dots");
      layout.stickRight("ADD.dots");
      layout.setHeight("ADD.dots", "ds");
      layout.putLeft("ds", "ADD.dots");

      // range radio buttons in a row below the data source combo box.
      layout.alignBelow("DSGROUP.over-all", "ds", 5);
      layout.putRight("DSGROUP.over-group", "DSGROUP.over-all", 10);
      layout.putRight("DSGROUP.over-record", "DSGROUP.over-group", 10);

      // Same offset below the combo box as over-all, so the three buttons share one row.
      layout.putBelow ("DSGROUP.over-group", "ds", 5);
      layout.putBelow ("DSGROUP.over-record", "ds", 5);

      // the schema table fills the rest of the page.
      layout.putBelow("schema", "DSGROUP.over-record", 5);
      layout.stickLeft("schema");
      layout.stickRight("schema");
      layout.stickBottom("schema");
      // Must run after every component is added, or later ones miss their labels.
      I18N.ERD_MAP.injectComponents ("DataSourcePage.", m_Component);
      I18N.ERD_MAP.injectObject(null, this, "DataSourcePage");
   }

   /**
    * Used to determine whether the flip to next page is supported
    * @return <code>true</code> for the default.
    */
   @Override
   public boolean canFlipToNextPage()
   {
      // its always complete all the time.
      return true;
   }

   /**
    * On first display selects the chart's data source, or the section
    * data source if none is set, and its range.
    * @param visible visible or not visible
    */
   @Override
   public void setVisible(boolean visible)
   {
      super.setVisible(visible);
      if (!m_Initialized && visible)
      {
         String ds = m_ChartElement.getDataScope().getDataSourceName();
         // An empty stored name means the section's own data source; doFinish writes "" for it, so
         // the two round-trip.
         if (StringUtil.isEmpty(ds))
         {
            ds = FieldPanel.SECTION_DATASOURCE_UI;
         }
         // This may already fire dsSelection; the explicit call below covers a selection that did
         // not change.
         m_DataSources.setSelectedItem(ds);

         // now show if applicable
         String range = m_ChartElement.getDataScope().getRange();
         // A null or unknown range selects no button, which later reads back as "Record".
         if ("All".equals(range))
         {
            m_OverAll.setSelected(true);
         }
         else if ("Group".equals(range))
         {
            m_OverGroup.setSelected(true);
         }
         else if ("Record".equals(range))
         {
            m_OverRecord.setSelected(true);
         }
         dsSelection();
         // Set last so this block runs only on the first showing.
         m_Initialized = true;
      }
   }

   /**
    * Gets the data source name of the data source selected in the data sources combo box.
    * @see FieldPanel
    * @return the data source name, or null if no such data source exists.
    */
   public String getDataSourcePath()
   {
      String name = (String) m_DataSources.getSelectedItem();
      if(FieldPanel.SECTION_DATASOURCE_UI.equals(name))
      {
         // Map the section entry to the data source the section itself uses.
         name = getSection().getDataSource ();
      }
      // Looks up by the displayed name and returns the underlying data source name.
      DataSource ds = m_ReportInfo.getRawReport().getDataSource(name);
      if(ds != null)
      {
         return ds.getDataSourceName ();
      }
      return null;
   }

   /**
    * Gets the data source range chosen by the range radio buttons.
    * @return the range name, which is either All, Group or Record.
    */
   public String getDataSourceRange()
   {
      if(m_OverAll.isSelected ())
      {
         return "All";
      }
      if(m_OverGroup.isSelected ())
      {
         return "Group";
      }
      return "Record";
   }

   /**
    * @return the schema of the selected data source.
    */
   public DataSchema getSchema()
   {
      return m_Schema;
   }

   /**
    * This will add a new data source.
    * @see #dsSelection()
    */
   public void addDataSource()
   {
      DataSource ds = new DataSource();
      // Named before the wizard opens so it can be selected by that name afterwards.
      ds.setName(ReportUtil.getNextDataSourceName(m_ReportInfo.getRawReport()));
      AddDataSourceWizard add = new AddDataSourceWizard (m_ReportInfo.getRawReport(), ds);
      ElixirFrame frame = Elixir.get(ElixirFrame.class);
      frame.showWizard(add);
      // A cancelled wizard leaves the list and selection untouched.
      if(add.isFinished ())
      {
         m_DataSources.setModel (new DefaultComboBoxModel (getDataSources()));
         m_DataSources.setSelectedItem (ds.getName());
         dsSelection ();
      }
   }

   /**
    * A selection of an item in the data source comboBox has occurred.
    * This occurs when the controls values need to be synchronized
    * @see #getDataSourcePath()
    */
   public void dsSelection()
   {
      DataSourceManager mgr = Elixir.get(DataSourceManager.class);
      String selectedName = (String) m_DataSources.getSelectedItem();
      if(selectedName != null)
      {
         // Cleared first so a missing data source or failed lookup shows no schema rather than the
         // previous one; with no selection the old schema is kept.
         m_Schema = null;
         if(FieldPanel.SECTION_DATASOURCE_UI.equals(selectedName))
         {
            // Map the section entry to the data source the section itself uses.
            selectedName = getSection().getDataSource ();
         }
         try
         {
            DataSource ds = m_ReportInfo.getRawReport().getDataSource(selectedName);
            if(ds != null)
            {
               m_Schema = mgr.getDataSource(mgr, ds.getDataSourceName()).getSchema();
            }
         }
         catch (Throwable ex)
         {
            // Any failure while loading is logged and leaves the schema null.
            m_Log.error(selectedName + "error: " + ex.toString(), ex);
         }
      }
      // always update the schema table.
      m_SchemaPanel.setSchema(m_Schema, new HashSet());
      if(m_Schema != null && m_Schema.getColumnCount() > 0)
      {
         // Preselect the first column so the table never starts without a highlighted column.
         m_SchemaPanel.setSelectedName(m_Schema.getColumnName(0));
      }
      // No container until the wizard is hosted; buttons are refreshed only then.
      if (m_Wizard.getContainer() != null)
      {
         m_Wizard.getContainer().updateButtons();
      }
   }

   /**
    * @return the return all the data sources for subsequent consideration.
    */
   protected Vector<String> getDataSources()
   {
      // Report order, with the section entry put first only when the section has a data source:
      // sources A, B with section on A give [section entry, A, B].
      Vector<String> vect = new Vector<>();
      if(m_ReportInfo != null)
      {
         int count = m_ReportInfo.getRawReport().getDataSourceCount();
         int index = 0;
         while (index < count)
         {
            vect.addElement(m_ReportInfo.getRawReport().getDataSource(index).getName());
            ++index;
         }
         // put the DS at the top of the list.
         if (StringUtil.notEmpty(getSection().getDataSource ()))
         {
            vect.add(0, FieldPanel.SECTION_DATASOURCE_UI);
         }
      }
      return vect;
   }

   protected Section getSection()
   {
      return m_ReportInfo.getChunk().getSection ();
   }

   /**
    * @see IFinishPage#doFinish()
    */
   public void doFinish()
   {
      if (m_Initialized)
      {
         String selectedName = (String) m_DataSources.getSelectedItem();
         if(FieldPanel.SECTION_DATASOURCE_UI.equals(selectedName))
         {
            // Stored as empty so the chart follows whatever data source the section uses.
            m_ChartElement.getDataScope().setDataSourceName("");
         }
         else
         {
            m_ChartElement.getDataScope().setDataSourceName(selectedName);            
         }
         String range = null;
         if(m_OverAll.isSelected ())
         {
            range = "All";
         }
         else if(m_OverGroup.isSelected ())
         {
            range = "Group";
         }
         else
         {
            range = "Record";
         }
         m_ChartElement.getDataScope().setRange(range);
      }
   }
}
