package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;
import com.alvator.data2.datasource.filter.When;

/**
 * One condition of a filter node: the column, the filter set (0 to 2) it belongs to, when it
 * holds and the value it compares with.
 */
public class FilterNode extends Node {
   public FilterNode() {
   }

   public FilterNode(int setId, String name, When when, String value) {
      setUserProperty("set", String.valueOf(setId));
      setUserProperty("name", name);
      setUserProperty("when", (when == null ? When.NONE : when).getName());
      setUserProperty("value", value == null ? "" : value);
   }

   public String getName() {
      return getUserProperty("name");
   }

   public int getSetId() {
      String s = getUserProperty("set");
      return s == null ? 0 : Integer.parseInt(s);
   }

   public When getWhen() {
      return When.getInstance(getUserProperty("when"));
   }

   public String getValue() {
      String v = getUserProperty("value");
      return v == null ? "" : v;
   }
}
