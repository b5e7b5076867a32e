/*
 * Describes a heat map on top of the x, y and z bindings inherited from XYZSourceType: a look
 * object, a value range from lower to upper bound, a named paint scale, a default paint and a list
 * of lookup items. The list starts empty and is exposed live, so adding through the list getter or
 * through the add methods changes the same list. deepCopy gives the copy its own lookup items,
 * each copied through HeatMapLookupItem.deepCopy.
 */
package com.alvator.chart2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A heat map: z values painted over x and y.
 */
public class HeatMapXYType extends XYZSourceType {
   private HeatMapXYUi m_HeatMapXYUi;
   private double m_LowerBound;
   /**
    * With the lower bound at its default of zero, a new heat map covers 0 to 100.
    */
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

   /**
    * Inserts at the given position and shifts later items up; an index below zero or above the
    * count throws IndexOutOfBoundsException.
    */
   public void addHeatMapLookupItem(int index, HeatMapLookupItem item) {
      m_HeatMapLookupItemList.add(index, item);
   }

   public HeatMapXYType deepCopy() {
      HeatMapXYType t = new HeatMapXYType();
      t.setTitle(getTitle());
      t.setLegend(getLegend());
      // Assigned by reference, so the copy and this object share one look object.
      t.m_HeatMapXYUi = m_HeatMapXYUi;
      t.setXSource(getXSource());
      t.setYSource(getYSource());
      t.setZSource(getZSource());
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
