package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import java.util.ArrayList;
import java.util.List;

/**
 * A heat map: z values painted over x and y.
 */
public class HeatMapXYType extends ChartType implements ICategory3dBaseType {
   private HeatMapXYUi m_HeatMapXYUi;
   private ControlSource m_XSource;
   private ControlSource m_YSource;
   private ControlSource m_ZSource;
   private double m_LowerBound;
   private double m_UpperBound = 100;
   private String m_PaintScale = "gray-paintscale";
   private String m_DefaultPaint = "White";
   private List<HeatMapLookupItem> m_HeatMapLookupItemList = new ArrayList<HeatMapLookupItem>();

   public HeatMapXYUi getHeatMapXYUi() {
      return m_HeatMapXYUi;
   }

   public void setHeatMapXYUi(HeatMapXYUi value) {
      m_HeatMapXYUi = value;
   }

   public ControlSource getXSource() {
      return m_XSource;
   }

   public void setXSource(ControlSource value) {
      m_XSource = value;
   }

   public ControlSource getYSource() {
      return m_YSource;
   }

   public void setYSource(ControlSource value) {
      m_YSource = value;
   }

   public ControlSource getZSource() {
      return m_ZSource;
   }

   public void setZSource(ControlSource value) {
      m_ZSource = value;
   }

   public double getLowerBound() {
      return m_LowerBound;
   }

   public void setLowerBound(double value) {
      m_LowerBound = value;
   }

   public double getUpperBound() {
      return m_UpperBound;
   }

   public void setUpperBound(double value) {
      m_UpperBound = value;
   }

   public String getPaintScale() {
      return m_PaintScale;
   }

   public void setPaintScale(String value) {
      m_PaintScale = value;
   }

   public String getDefaultPaint() {
      return m_DefaultPaint;
   }

   public void setDefaultPaint(String value) {
      m_DefaultPaint = value;
   }

   public List<HeatMapLookupItem> getHeatMapLookupItemList() {
      return m_HeatMapLookupItemList;
   }

   public void setHeatMapLookupItemList(List<HeatMapLookupItem> value) {
      m_HeatMapLookupItemList = value;
   }

   public void addHeatMapLookupItem(HeatMapLookupItem value) {
      m_HeatMapLookupItemList.add(value);
   }

   public HeatMapLookupItem getHeatMapLookupItem(int index) {
      return m_HeatMapLookupItemList.get(index);
   }

   public int getHeatMapLookupItemCount() {
      return m_HeatMapLookupItemList.size();
   }

   public void addHeatMapLookupItem(int index, HeatMapLookupItem item) {
      m_HeatMapLookupItemList.add(index, item);
   }

   public HeatMapXYType deepCopy() {
      HeatMapXYType t = new HeatMapXYType();
      t.setTitle(getTitle());
      t.setLegend(getLegend());
      t.m_HeatMapXYUi = m_HeatMapXYUi;
      t.m_XSource = m_XSource;
      t.m_YSource = m_YSource;
      t.m_ZSource = m_ZSource;
      t.m_LowerBound = m_LowerBound;
      t.m_UpperBound = m_UpperBound;
      t.m_PaintScale = m_PaintScale;
      t.m_DefaultPaint = m_DefaultPaint;
      for (HeatMapLookupItem i : m_HeatMapLookupItemList) {
         t.m_HeatMapLookupItemList.add(i.deepCopy());
      }
      return t;
   }
}
