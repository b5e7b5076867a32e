package com.alvator.chart2.model;

/**
 * Look of a category chart.
 */
public class CategoryUi {
   private String m_PlotBackground = "White";
   private Position m_PositivePosition;
   private Position m_NegativePosition;
   private Value m_Value;
   private Axis m_KeyAxis;
   private Axis m_ValueAxis;
   private boolean m_DomainGridlinesVisible;
   private boolean m_RangeGridlinesVisible;

   public String getPlotBackground() {
      return m_PlotBackground;
   }

   public void setPlotBackground(String value) {
      m_PlotBackground = value;
   }

   public Position getPositivePosition() {
      return m_PositivePosition;
   }

   public void setPositivePosition(Position value) {
      m_PositivePosition = value;
   }

   public Position getNegativePosition() {
      return m_NegativePosition;
   }

   public void setNegativePosition(Position value) {
      m_NegativePosition = value;
   }

   public Value getValue() {
      return m_Value;
   }

   public void setValue(Value value) {
      m_Value = value;
   }

   public Axis getKeyAxis() {
      return m_KeyAxis;
   }

   public void setKeyAxis(Axis value) {
      m_KeyAxis = value;
   }

   public Axis getValueAxis() {
      return m_ValueAxis;
   }

   public void setValueAxis(Axis value) {
      m_ValueAxis = value;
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
      m_PositivePosition = new Position();
      m_NegativePosition = new Position();
      m_NegativePosition.setPosition("Outside6");
      m_Value = new Value();
      m_KeyAxis = new Axis();
      m_ValueAxis = new Axis();
   }
}
