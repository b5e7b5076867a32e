/*
 * Groups an axis label and its tick settings, both created with the axis, so neither is null until
 * a setter replaces it.
 */
package com.alvator.chart2.model;

/**
 * An axis: its label and ticks.
 */
public class Axis {
   private Label m_Label = new Label();
   private Tick m_Tick = new Tick();

   public Label getLabel() {
      return m_Label;
   }

   public void setLabel(Label value) {
      m_Label = value;
   }

   public Tick getTick() {
      return m_Tick;
   }

   public void setTick(Tick value) {
      m_Tick = value;
   }
}
