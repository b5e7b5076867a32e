/*
 * Extends ChartChoice with what one plot of a composite chart needs: a name, the parent chart, a
 * data scope, an axis location, a weight and an enabled flag. deepCopy gives a copy that can be
 * edited apart from this one, except for the parent chart, which both share.
 */
package com.alvator.chart2.model;

/**
 * One plot of a composite chart: its own chart category and type, data and place on the shared
 * axis.
 */
public class SubPlot extends ChartChoice {
   private String m_Name;
   /**
    * Transient, so Java serialization skips it and a deserialized subplot has it null.
    */
   private transient CompositeChart m_CompositeChart;
   private DataScope m_DataScope = new DataScope();
   private String m_AxisLocation = "Left";
   /**
    * Defaults to 1 and, being an Integer, can also be set to null.
    */
   private Integer m_Weight = Integer.valueOf(1);
   private boolean m_Enabled = true;

   public String getName() {
      return m_Name;
   }

   public void setName(String name) {
      m_Name = name;
   }

   public CompositeChart getCompositeChart() {
      return m_CompositeChart;
   }

   public void setCompositeChart(CompositeChart chart) {
      m_CompositeChart = chart;
   }

   public DataScope getDataScope() {
      return m_DataScope;
   }

   public void setDataScope(DataScope scope) {
      m_DataScope = scope;
   }

   public String getAxisLocation() {
      return m_AxisLocation;
   }

   public void setAxisLocation(String location) {
      m_AxisLocation = location;
   }

   public Integer getWeight() {
      return m_Weight;
   }

   public void setWeight(Integer weight) {
      m_Weight = weight;
   }

   public boolean isEnabled() {
      return m_Enabled;
   }

   public void setEnabled(boolean enabled) {
      m_Enabled = enabled;
   }

   /** A copy that can be edited apart from this one; the chart type is copied through XML. */
   public SubPlot deepCopy() {
      SubPlot p = new SubPlot();
      p.m_Name = m_Name;
      p.setCategory(getCategory());
      p.setType(getType());
      p.setChartType(getChartType() == null ? null : (ChartType) ChartBeans.copy(getChartType()));
      p.m_CompositeChart = m_CompositeChart;
      // A fresh DataScope is filled from this one's name and range, so replacing either on the
      // copy leaves this scope untouched.
      p.m_DataScope = new DataScope();
      p.m_DataScope.setDataSourceName(m_DataScope.getDataSourceName());
      p.m_DataScope.setRange(m_DataScope.getRange());
      p.m_AxisLocation = m_AxisLocation;
      p.m_Weight = m_Weight;
      p.m_Enabled = m_Enabled;
      return p;
   }
}
