/*
 * Holds what an XY chart's look adds to its axes settings: a label position for positive values,
 * one for negative values, and how values are shown. init runs the inherited defaults first and
 * then gives all three fields fresh objects, so none of them is null afterwards.
 */
package com.alvator.chart2.model;

/**
 * Look of an XY chart.
 */
public class XYUi extends XYAxesUi {
   private Position m_PositivePosition;
   private Position m_NegativePosition;
   private Value m_Value;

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

   /** Gives a new object its defaults. */
   public void init() {
      super.init();
      m_PositivePosition = new Position();
      m_NegativePosition = new Position();
      m_Value = new Value();
   }
}
