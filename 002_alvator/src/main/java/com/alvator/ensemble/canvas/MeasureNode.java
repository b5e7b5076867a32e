/*
 * Holds a cube measure's name, function and pattern as user properties of a graph node, read and
 * written through the IMeasure accessors.
 */
package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.cube.IMeasure;

/**
 * A measure a cube node keeps.
 */
public class MeasureNode extends Node implements IMeasure {
   public MeasureNode() {
   }

   public MeasureNode(String name, String function, String pattern) {
      setName(name);
      setFunction(function);
      setPattern(pattern);
   }

   /**
    * Null removes the key rather than storing it, so the constructor and setters never put a null
    * value into the properties.
    */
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

   public String getFunction() {
      return getUserProperty("function");
   }

   public void setFunction(String function) {
      set("function", function);
   }

   public String getPattern() {
      return getUserProperty("pattern");
   }

   public void setPattern(String pattern) {
      set("pattern", pattern);
   }
}
