/*
 * Holds a meter's look: plot background, needle and value colours as names, the dial range with
 * its unit, and a list of coloured intervals. The interval list is live: getIntervalList returns
 * the stored list, so changes through it or through the helper methods affect the same object.
 */
package com.alvator.chart2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Look of a meter: dial range, colours and intervals.
 */
public class MeterUi {
   private String m_PlotBackground = "White";
   private String m_NeedleColor = "Black";
   private String m_ValueColor = "Black";
   private double m_RangeMin;
   /**
    * With the minimum at its default of zero, a new dial spans 0 to 100.
    */
   private double m_RangeMax = 100;
   private String m_Unit = "";
   private List<MeterInterval> m_IntervalList = new ArrayList<MeterInterval>();

   public String getPlotBackground() {
      return m_PlotBackground;
   }

   public void setPlotBackground(String value) {
      m_PlotBackground = value;
   }

   public String getNeedleColor() {
      return m_NeedleColor;
   }

   public void setNeedleColor(String value) {
      m_NeedleColor = value;
   }

   public String getValueColor() {
      return m_ValueColor;
   }

   public void setValueColor(String value) {
      m_ValueColor = value;
   }

   public double getRangeMin() {
      return m_RangeMin;
   }

   public void setRangeMin(double value) {
      m_RangeMin = value;
   }

   public double getRangeMax() {
      return m_RangeMax;
   }

   public void setRangeMax(double value) {
      m_RangeMax = value;
   }

   public String getUnit() {
      return m_Unit;
   }

   public void setUnit(String value) {
      m_Unit = value;
   }

   public List<MeterInterval> getIntervalList() {
      return m_IntervalList;
   }

   public void setIntervalList(List<MeterInterval> value) {
      m_IntervalList = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      // Only the background is reset; colours, range, unit and intervals keep whatever values they
      // already have.
      m_PlotBackground = "White";
   }

   public void addInterval(MeterInterval value) {
      m_IntervalList.add(value);
   }

   public MeterInterval getInterval(int index) {
      return m_IntervalList.get(index);
   }

   public int getIntervalCount() {
      return m_IntervalList.size();
   }

   /**
    * Appends to the current intervals rather than replacing them; for example, two existing plus
    * three given makes five. To replace, call removeAllIntervals first.
    */
   public void addAllIntervals(List<MeterInterval> intervals) {
      m_IntervalList.addAll(intervals);
   }

   public void removeAllIntervals() {
      m_IntervalList.clear();
   }
}
