package com.alvator.chart2.model;

/**
 * The shared part of a composite chart: title, legend, orientation and look.
 */
public class CompositeChartType extends ChartType {
   private CompositeChartUi m_CompositeChartUi;
   private boolean m_Inverted;
   private boolean m_RetainKeyOrder;

   public CompositeChartType() {
   }

   /** A new type set as the chart's type. */
   public CompositeChartType(IChart chart) {
      chart.setChartType(this);
   }

   public CompositeChartUi getCompositeChartUi() {
      return m_CompositeChartUi;
   }

   public void setCompositeChartUi(CompositeChartUi ui) {
      m_CompositeChartUi = ui;
   }

   public boolean isInverted() {
      return m_Inverted;
   }

   public void setInverted(boolean inverted) {
      m_Inverted = inverted;
   }

   public boolean isRetainKeyOrder() {
      return m_RetainKeyOrder;
   }

   public void setRetainKeyOrder(boolean retain) {
      m_RetainKeyOrder = retain;
   }
}
