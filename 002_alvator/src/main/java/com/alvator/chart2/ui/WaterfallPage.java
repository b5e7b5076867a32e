package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;

/**
 * Category page for waterfall charts, with an extra tab for the plot background.
 */
public class WaterfallPage extends CategoryPage implements IFinishPage
{
   public WaterfallPage()
   {
      super(NAME);
      setTitle(Messages.getString("WaterfallPage.TITLE")); //$NON-NLS-1$
   }

   @Override
   protected int getValuesTypes()
   {
      return 5;
   }

   /**
    * The properties specific to a Waterfall.
    */
   @Override
   protected void buildCategoryTabs()
   {
      m_WaterfallTab = new WaterfallTab();
      addTab(m_WaterfallTab);
   }

   /**
    * Updates the enabled state of the tabs, including the waterfall tab.
    */
   @Override
   protected void updatePanels()
   {
      super.updatePanels();
      // The superclass does not update the waterfall tab, so it is updated here.
      m_WaterfallTab.updatePanels(m_Wizard);
   }

   /**
    * The properties specific to a Waterfall.
    */
   @Override
   protected void init(IChart chart)
   {
      super.init(chart);
      // Runs after super.init; the tab casts the chart type to CategoryType.
      m_WaterfallTab.init(chart);
   }

   /**
    * The properties specific to a Waterfall.
    */
   @Override
   protected void applyChanges(IChart chart)
   {
      // The waterfall tab writes its plot background into the chart's CategoryUi before the base
      // page applies its own changes.
      m_WaterfallTab.exited();
      super.applyChanges(chart);
   }

   /**
    * Waterfall does not allow an interval marker.
    */
   @Override
   public boolean hasIntervalMarker()
   {
      return false;
   }

   private WaterfallTab m_WaterfallTab;
   public static final String NAME = "Waterfall";
}
