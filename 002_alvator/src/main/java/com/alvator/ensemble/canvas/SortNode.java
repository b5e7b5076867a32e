package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;

/**
 * One sort key of a sort node or cube axis: the column, its order, how it groups and whether its
 * groups show totals.
 */
public class SortNode extends Node {
   public SortNode() {
   }

   /** A copy of the other node's settings. */
   public SortNode(SortNode other) {
      getUserProperties().putAll(other.getUserProperties());
   }

   private String get(String key) {
      return getUserProperty(key);
   }

   private void set(String key, String value) {
      if (value == null) {
         removeUserProperty(key);
      } else {
         setUserProperty(key, value);
      }
   }

   public String getName() {
      return get("name");
   }

   public void setName(String name) {
      set("name", name);
   }

   public String getSortOrder() {
      return get("sortOrder");
   }

   public void setSortOrder(String order) {
      set("sortOrder", order);
   }

   public String getGroupOn() {
      return get("groupOn");
   }

   public void setGroupOn(String groupOn) {
      set("groupOn", groupOn);
   }

   public String getGroupData() {
      return get("groupData");
   }

   public void setGroupData(String data) {
      set("groupData", data);
   }

   public String getDerivedField() {
      return get("derivedField");
   }

   public void setDerivedField(String field) {
      set("derivedField", field);
   }

   public String getTotalTitle() {
      return get("totalTitle");
   }

   public void setTotalTitle(String title) {
      set("totalTitle", title);
   }

   public boolean isShowTotals() {
      return "true".equals(get("showTotals"));
   }

   public void setShowTotals(boolean show) {
      set("showTotals", String.valueOf(show));
   }
}
