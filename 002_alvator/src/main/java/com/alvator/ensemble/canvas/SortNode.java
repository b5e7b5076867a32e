/*
 * Holds one sort key's settings as string user properties of a graph node. Every setter goes
 * through set, which removes the key on null.
 */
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
      // Puts all of the other node's user properties into this one's map, so it starts with the
      // same settings. DimensionNode builds each hierarchy level this way.
      getUserProperties().putAll(other.getUserProperties());
   }

   private void set(String key, String value) {
      if (value == null) {
         removeUserProperty(key);
      } else {
         setUserProperty(key, value);
      }
   }

   public String getName() {
      return getUserProperty("name");
   }

   public void setName(String name) {
      set("name", name);
   }

   public String getSortOrder() {
      return getUserProperty("sortOrder");
   }

   public void setSortOrder(String order) {
      set("sortOrder", order);
   }

   public String getGroupOn() {
      return getUserProperty("groupOn");
   }

   public void setGroupOn(String groupOn) {
      set("groupOn", groupOn);
   }

   public String getGroupData() {
      return getUserProperty("groupData");
   }

   public void setGroupData(String data) {
      set("groupData", data);
   }

   public String getDerivedField() {
      return getUserProperty("derivedField");
   }

   public void setDerivedField(String field) {
      set("derivedField", field);
   }

   public String getTotalTitle() {
      return getUserProperty("totalTitle");
   }

   public void setTotalTitle(String title) {
      set("totalTitle", title);
   }

   public boolean isShowTotals() {
      // Only the exact string "true" counts, so a missing key reads as false. setShowTotals always
      // stores "true" or "false" and never removes the key.
      return "true".equals(getUserProperty("showTotals"));
   }

   public void setShowTotals(boolean show) {
      set("showTotals", String.valueOf(show));
   }
}
