package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;

/**
 * A value a data-source node passes to one parameter of its data source.
 */
public class ParameterNode extends Node {
   public ParameterNode() {
   }

   public ParameterNode(String name, String value) {
      setUserProperty("name", name);
      setValue(value);
   }

   public String getName() {
      return getUserProperty("name");
   }

   public String getValue() {
      return getUserProperty("value");
   }

   public void setValue(String value) {
      if (value == null) {
         removeUserProperty("value");
      } else {
         setUserProperty("value", value);
      }
   }
}
