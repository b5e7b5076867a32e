package com.alvator.chart2.model;

/**
 * Look of a category chart.
 */
public class CategoryUi extends PlotUi {
   private Position m_PositivePosition;
   private Position m_NegativePosition;
   private Value m_Value;
   private Axis m_KeyAxis;
   private Axis m_ValueAxis;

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

   /** Gives a new object its defaults. */
   public void init() {
      super.init();
      m_PositivePosition = new Position();
      m_NegativePosition = new Position();
      m_NegativePosition.setPosition("Outside6");
      m_Value = new Value();
      m_KeyAxis = new Axis();
      m_ValueAxis = new Axis();
   }
}
