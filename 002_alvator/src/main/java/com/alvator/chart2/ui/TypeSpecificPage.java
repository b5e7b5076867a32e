package com.alvator.chart2.ui;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.ClassUtil;

/**
 * Base page with a script tab and, when it can be created, a preview tab. Subclasses add their own
 * tabs and then call super.buildTabs(), so these two come last.
 */
public abstract class TypeSpecificPage extends TabbedWizardPage implements IFinishPage, IChartProvider
{
   public TypeSpecificPage(String name)
   {
      super(name, null);
   }

   @Override
   public void setTitle(String newTitle)
   {
      super.setTitle(newTitle);
   }

   @Override
   public void setMessage(String newMessage)
   {
      super.setMessage(newMessage);
   }

   @Override
   public void setError(String newError)
   {
      super.setError(newError);
   }

   @Override
   public void setWizard(IWizard newWizard)
   {
      super.setWizard(newWizard);
      // Tabs are built here, not in the constructor, because the preview tab is given m_Wizard.
      buildTabs();
   }

   @Override
   public IChart getChart()
   {
      // The chart is fetched from the "ChooseChart" page on every call, so edits go to whichever
      // chart that page holds now.
      ChooseChartPage page = (ChooseChartPage)m_Wizard.getPage("ChooseChart"); //$NON-NLS-1$
      return page.getChart();
   }

   @Override
   public boolean isPageComplete()
   {
      return true;
   }

   @Override
   public void doFinish()
   {
      // Nothing is written before init() has loaded the tabs.
      if (m_Initialized)
      {
         // Be sure current tab gets to act
         m_Current.exited();
         IChart chart = getChart();
         applyChanges(chart);
      }
   }

   protected void buildTabs()
   {
      m_ScriptTab = new ScriptTab(this);
      addTab(m_ScriptTab);
      // The preview tab is loaded by name and may be absent
      m_PreviewTab = (IPreviewTab)ClassUtil.newInstance("com.alvator.chart2.ui.PreviewTab"); //$NON-NLS-1$
      if (m_PreviewTab != null)
      {
         m_PreviewTab.setWizard(m_Wizard);
         addTab(m_PreviewTab);
      }
   }

   protected void init(IChart chart)
   {
      m_ScriptTab.setScript(chart.getOnConfigure());

      // Set last, so applyChanges only writes back once the tabs have been filled from a chart.
      m_Initialized = true;
   }

   protected void applyChanges(IChart chart)
   {
      if (m_Initialized)
      {
         chart.setOnConfigure(m_ScriptTab.getScript());
      }
   }

   /** The {@link IPreviewTab}, or null if it could not be created. */
   protected IPreviewTab getPreviewTab()
   {
      return m_PreviewTab;
   }

   /**
    * Gives the chart this page's chart type, if it has none or one of another kind.
    */
   protected abstract void ensureChartType(IChart chart);

   protected ScriptTab   m_ScriptTab;
   protected IPreviewTab m_PreviewTab;
   protected boolean     m_Initialized;
}
