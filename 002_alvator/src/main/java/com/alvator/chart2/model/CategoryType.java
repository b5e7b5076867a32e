/*
 * Binds key and value sources for a category chart, with an optional group source, an orientation
 * flag, a key-order flag and a list of interval markers. The marker methods all work on the one
 * held list, and the getter hands out that list itself rather than a copy.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart of values by category (bar, column, line, area, waterfall).
 */
public class CategoryType extends KeyValueSourceType implements ICategoryType, IGroupSourceProvider {
   private CategoryUi m_CategoryUi;
   private ControlSource m_GroupOnSource;
   private boolean m_Inverted;
   private boolean m_RetainKeyOrder;
   /**
    * Starts empty and non-null; setIntervalMarkerList swaps in the caller's list, which later add,
    * get, count and clear calls then change.
    */
   private List<IntervalMarker> m_IntervalMarkerList = new ArrayList<IntervalMarker>();

   public CategoryUi getCategoryUi() {
      return m_CategoryUi;
   }

   public void setCategoryUi(CategoryUi value) {
      m_CategoryUi = value;
   }

   public ControlSource getGroupOnSource() {
      return m_GroupOnSource;
   }

   public void setGroupOnSource(ControlSource value) {
      m_GroupOnSource = value;
   }

   public boolean isInverted() {
      return m_Inverted;
   }

   public void setInverted(boolean value) {
      m_Inverted = value;
   }

   public boolean isRetainKeyOrder() {
      return m_RetainKeyOrder;
   }

   public void setRetainKeyOrder(boolean value) {
      m_RetainKeyOrder = value;
   }

   public List<IntervalMarker> getIntervalMarkerList() {
      return m_IntervalMarkerList;
   }

   public void setIntervalMarkerList(List<IntervalMarker> value) {
      m_IntervalMarkerList = value;
   }

   public void addIntervalMarker(IntervalMarker value) {
      m_IntervalMarkerList.add(value);
   }

   /**
    * Throws IndexOutOfBoundsException when index is outside 0 to count minus 1.
    */
   public IntervalMarker getIntervalMarker(int index) {
      return m_IntervalMarkerList.get(index);
   }

   public int getIntervalMarkerCount() {
      return m_IntervalMarkerList.size();
   }

   public void removeAllIntervalMarkers() {
      m_IntervalMarkerList.clear();
   }
}
