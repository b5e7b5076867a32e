/*
 * Edits one setting, the plot background colour of a category chart, through a single colour
 * panel. init reads the colour from the chart's category UI and keeps that UI object, and exited
 * writes the panel's colour back into it, so init must be called before exited.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;

/**
 * Just a background color parameter for the main body of the category chart.
 */
class WaterfallTab extends TabComponent
{
   public WaterfallTab()
   {
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      setLayout(m_Layout);

      m_Background = new ColorPanel(Messages.getString("PolarTab.PLOT_BACKGROUND")); //$NON-NLS-1$
      // The layout constraints below refer to keys built from this bg prefix.
      m_Background.build(this, "bg"); //$NON-NLS-1$

      m_Layout.stickTop("bg-button"); //$NON-NLS-1$
      m_Layout.putRight("bg-button", "bg-name", 10); //$NON-NLS-1$ //$NON-NLS-2$
   }

   @Override
   public String getName()
   {
      return Messages.getString("WaterfallTab.WATERFALL"); //$NON-NLS-1$
   }

   @Override
   public String getMessage()
   {
      return Messages.getString("WaterfallTab.MESSAGE"); //$NON-NLS-1$
   }

   public void init(IChart model)
   {
      // The chart's type must be a CategoryType, or the cast fails.
      m_CategoryUi = ((CategoryType)model.getChartType()).getCategoryUi();
      m_Background.setColor(m_CategoryUi.getPlotBackground());
   }

   @Override
   public void exited()
   {
      m_CategoryUi.setPlotBackground(m_Background.getColor());
   }

   @Override
   public void performFinish()
   {
   }

   public void updatePanels(IWizard wizard)
   {
      // Read-only wizards lock the colour panel.
      boolean enabled = !wizard.isReadOnly();
      m_Background.setEnabled(enabled);
   }

   private ArchLayout  m_Layout = new ArchLayout();
   private ColorPanel  m_Background;
   private CategoryUi  m_CategoryUi;
}
