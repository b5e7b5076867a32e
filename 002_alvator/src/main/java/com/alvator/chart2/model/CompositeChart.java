package com.alvator.chart2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart made of several sub-plots sharing one axis (category "Combo" or "MultiAxis").
 */
public class CompositeChart extends AbstractChart {
   private Double m_SubPlotGap;
   private String m_DomainRangeType = "Domain";
   private List<SubPlot> m_SubPlotList = new ArrayList<SubPlot>();

   /** Gap between sub-plots; null for the default. */
   public Double getSubPlotGap() {
      return m_SubPlotGap;
   }

   public void setSubPlotGap(Double gap) {
      m_SubPlotGap = gap;
   }

   /** "Domain": the sub-plots share the domain axis; "Range": they share the range axis. */
   public String getDomainRangeType() {
      return m_DomainRangeType;
   }

   public void setDomainRangeType(String type) {
      m_DomainRangeType = type;
   }

   public List<SubPlot> getSubPlotList() {
      return m_SubPlotList;
   }

   public void setSubPlotList(List<SubPlot> list) {
      m_SubPlotList = list;
   }

   public void addSubPlot(SubPlot plot) {
      plot.setCompositeChart(this);
      m_SubPlotList.add(plot);
   }

   public SubPlot getSubPlot(int index) {
      return m_SubPlotList.get(index);
   }

   public int getSubPlotCount() {
      return m_SubPlotList.size();
   }

   /** Links the sub-plots read with the definition back to this chart. */
   public void loaded() {
      for (SubPlot p : m_SubPlotList) {
         p.setCompositeChart(this);
      }
   }
}
