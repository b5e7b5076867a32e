package com.alvator.chart2.model;

/**
 * Look of a bubble chart.
 */
public class BubbleUi {
   private String m_PlotBackground = "White";
   private String m_AxisScale = "BOTH_AXES";
   private double m_DiameterRatio = 1.0;
   private Value m_Value;
   private Axis m_XAxis;
   private Axis m_YAxis;
   private boolean m_DomainGridlinesVisible;
   private boolean m_RangeGridlinesVisible;

   public String getPlotBackground() {
      return m_PlotBackground;
   }

   public void setPlotBackground(String value) {
      m_PlotBackground = value;
   }

   public String getAxisScale() {
      return m_AxisScale;
   }

   public void setAxisScale(String value) {
      m_AxisScale = value;
   }

   public double getDiameterRatio() {
      return m_DiameterRatio;
   }

   public void setDiameterRatio(double value) {
      m_DiameterRatio = value;
   }

   public Value getValue() {
      return m_Value;
   }

   public void setValue(Value value) {
      m_Value = value;
   }

   public Axis getXAxis() {
      return m_XAxis;
   }

   public void setXAxis(Axis value) {
      m_XAxis = value;
   }

   public Axis getYAxis() {
      return m_YAxis;
   }

   public void setYAxis(Axis value) {
      m_YAxis = value;
   }

   public boolean isDomainGridlinesVisible() {
      return m_DomainGridlinesVisible;
   }

   public void setDomainGridlinesVisible(boolean value) {
      m_DomainGridlinesVisible = value;
   }

   public boolean isRangeGridlinesVisible() {
      return m_RangeGridlinesVisible;
   }

   public void setRangeGridlinesVisible(boolean value) {
      m_RangeGridlinesVisible = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      m_PlotBackground = "White";
      m_Value = new Value();
      m_XAxis = new Axis();
      m_YAxis = new Axis();
   }
}
