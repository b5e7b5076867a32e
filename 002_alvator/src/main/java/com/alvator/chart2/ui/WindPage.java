/*
 * Drives the wind-chart wizard page: on first show it makes sure the chart carries a WindType,
 * then fills key, date, direction and force source tabs plus wind, title and legend tabs from it.
 * Each source, title and legend tab writes its value into the chart's WindType as soon as it is
 * left, and applyChanges writes them all again at finish. setWizard in TypeSpecificPage calls
 * buildTabs, so the tabs exist before setVisible, init or updatePanels use them. The WindType is
 * looked up from the chart each time rather than held in a field.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.I18N;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindType;
import com.alvator.chart2.model.WindUi;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

/**
 * Wizard page for wind charts: key, date, direction and force data, plus
 * wind, title and legend settings.
 */
public class WindPage extends TypeSpecificPage implements IFinishPage, IChartProvider
{
   public WindPage()
   {
      super(NAME);
      setTitle(Messages.getString("Wind.TITLE")); //$NON-NLS-1$
   }

   protected WindPage(String name)
   {
      super(name);
   }

   public String getChartTypeName()
   {
      return Messages.getString("Wind.WIND"); //$NON-NLS-1$
   }

   @Override
   public void setVisible(boolean visible)
   {
      // Order matters: ensureChartType must run before init, since init and the tabs' exited
      // handlers cast the chart type to WindType; init happens only on the first showing, so later
      // visits keep the user's edits.
      if (visible)
      {
         IChart chart = getChart();
         ensureChartType(chart);
         updatePanels();

         if (!m_Initialized)
            init(chart);
      }

      super.setVisible(visible);
   }

   /**
    * Builds the wind-specific tabs, then the common ones of the superclass.
    */
   @Override
   protected void buildTabs()
   {
      // Each data tab writes its control source into the WindType when left, so switching tabs
      // keeps the chart up to date.
      m_KeyTab = new DataTab(I18N.CHART_UI.getString("WindPage.KEY"), DataTab.ALL_MASK, false) //$NON-NLS-1$
      {
         @Override
         public void exited()
         {
            WindType type = (WindType)WindPage.this.getChart().getChartType();
            type.setKeySource(getControlSource());
         }
      };
      m_DateTab = new DataTab(I18N.CHART_UI.getString("WindPage.WHEN"), DataTab.ALL_MASK, false) //$NON-NLS-1$
      {
         @Override
         public void exited()
         {
            WindType type = (WindType)WindPage.this.getChart().getChartType();
            type.setDateSource(getControlSource());
         }
      };
      m_DirectionTab = new DataTab(I18N.CHART_UI.getString("WindPage.DIRECTION"), DataTab.ALL_MASK, false) //$NON-NLS-1$
      {
         @Override
         public void exited()
         {
            WindType type = (WindType)WindPage.this.getChart().getChartType();
            type.setDirectionSource(getControlSource());
         }
      };
      m_ForceTab = new DataTab(I18N.CHART_UI.getString("WindPage.FORCE"), DataTab.ALL_MASK, false) //$NON-NLS-1$
      {
         @Override
         public void exited()
         {
            WindType type = (WindType)WindPage.this.getChart().getChartType();
            type.setForceSource(getControlSource());
         }
      };

      addTab(m_KeyTab);
      addTab(m_DateTab);
      addTab(m_DirectionTab);
      addTab(m_ForceTab);

      m_WindTab = new WindTab(getChartTypeName());
      addTab(m_WindTab);

      // The title and legend tabs write into the chart type on exit, like the data tabs.
      m_TitleTab = new TitleTab()
      {
         @Override
         public void exited()
         {
            WindPage.this.getChart().getChartType().setTitle(m_TitleTab.getTitle());
         }
      };
      addTab(m_TitleTab);

      m_LegendTab = new LegendTab()
      {
         @Override
         public void exited()
         {
            WindPage.this.getChart().getChartType().setLegend(m_LegendTab.getLegend());
         }
      };
      addTab(m_LegendTab);

      // Called last so the script tab and any preview tab come after the wind tabs.
      super.buildTabs();
   }

   /**
    * Updates the enabled state of every tab from the wizard's read-only flag.
    */
   protected void updatePanels()
   {
      // m_ScriptTab comes from the superclass buildTabs, which has run by now.
      m_KeyTab.updatePanels(m_Wizard);
      m_DateTab.updatePanels(m_Wizard);
      m_DirectionTab.updatePanels(m_Wizard);
      m_ForceTab.updatePanels(m_Wizard);
      m_WindTab.updatePanels(m_Wizard);
      m_TitleTab.updatePanels(m_Wizard);
      m_LegendTab.updatePanels(m_Wizard);
      m_ScriptTab.updatePanels(m_Wizard);
   }

   /**
    * Fills the tabs from the chart's wind type.
    */
   @Override
   protected void init(IChart chart)
   {
      WindType type = (WindType)chart.getChartType();
      m_KeyTab.setControlSource(type.getKeySource());
      m_DateTab.setControlSource(type.getDateSource());
      m_DirectionTab.setControlSource(type.getDirectionSource());
      m_ForceTab.setControlSource(type.getForceSource());
      m_WindTab.init(chart);
      m_TitleTab.setTitle(type.getTitle());
      m_LegendTab.setLegend(type.getLegend());

      // Runs last; the superclass loads the script and sets m_Initialized.
      super.init(chart);
   }

   /**
    * Writes the tabs' values back into the chart's wind type.
    */
   @Override
   protected void applyChanges(IChart chart)
   {
      // Lets the tab being shown store its edits first; a null m_Current is skipped.
      if (m_Current != null)
         m_Current.exited();

      // Writes the configure script only if init has run.
      super.applyChanges(chart);

      WindType type = (WindType)chart.getChartType();
      type.setKeySource(m_KeyTab.getControlSource());
      type.setDateSource(m_DateTab.getControlSource());
      type.setDirectionSource(m_DirectionTab.getControlSource());
      type.setForceSource(m_ForceTab.getControlSource());
      // WindTab stores its own values when exited rather than through a setter here.
      m_WindTab.exited();
      type.setTitle(m_TitleTab.getTitle());
      type.setLegend(m_LegendTab.getLegend());
   }

   /**
    * Gives the chart a new {@link WindType} with empty sources, if it has none.
    */
   @Override
   protected void ensureChartType(IChart chart)
   {
      // Any other chart type, or none, is replaced by a new WindType with empty control sources
      // and an initialised WindUi; an existing WindType is left as it is.
      if (!(chart.getChartType() instanceof WindType))
      {
         WindType type = new WindType();

         type.setKeySource(new ControlSource());
         type.setDateSource(new ControlSource());
         type.setDirectionSource(new ControlSource());
         type.setForceSource(new ControlSource());

         WindUi ui = new WindUi();
         ui.init();
         type.setWindUi(ui);

         ((Chart)chart).setChartType(type);
      }
   }

   /**
    * Tabs created in buildTabs; null until then.
    */
   protected DataTab m_KeyTab;
   protected DataTab m_DateTab;
   protected DataTab m_DirectionTab;
   protected DataTab m_ForceTab;
   protected WindTab m_WindTab;
   protected TitleTab m_TitleTab;
   protected LegendTab m_LegendTab;
   public static final String NAME = "Wind"; //$NON-NLS-1$
}
