package com.alvator.chart2.model;

/**
 * Look of an XY chart.
 */
public class XYUi extends PlotUi {
   private Position m_PositivePosition;
   private Position m_NegativePosition;
   private Value m_Value;
   private Axis m_XAxis;
   private Axis m_YAxis;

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

   /** Gives a new object its defaults. */
   public void init() {
      super.init();
      m_PositivePosition = new Position();
      m_NegativePosition = new Position();
      m_Value = new Value();
      m_XAxis = new Axis();
      m_YAxis = new Axis();
   }
}
