package com.alvator.chart2.model;

/**
 * The chart title; its text comes from the control source.
 */
public class Title extends ChartText {
   public Title() {
      super("North");
   }
}
