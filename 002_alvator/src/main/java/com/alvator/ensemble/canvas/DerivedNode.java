/*
 * Keeps a derived column's name, type name and expression as string user properties of a graph
 * node; the attributes are held in a field instead.
 */
package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataType;

/**
 * A column a derivative node adds: its name, type, the expression that computes its value and
 * its attributes.
 */
public class DerivedNode extends Node {
   private DataAttributes m_Attributes;

   public DerivedNode() {
   }

   public DerivedNode(String name, DataType type, String value, DataAttributes attrs) {
      setUserProperty("name", name);
      // A null type is stored as UNKNOWN's name and a null value as an empty string. getType also
      // maps a name it cannot resolve back to UNKNOWN.
      setUserProperty("type", (type == null ? DataType.UNKNOWN : type).getTypeName());
      setUserProperty("value", value == null ? "" : value);
      m_Attributes = attrs;
   }

   public String getName() {
      return getUserProperty("name");
   }

   public DataType getType() {
      DataType type = DataType.getInstance(getUserProperty("type"));
      return type == null ? DataType.UNKNOWN : type;
   }

   public String getValue() {
      return getUserProperty("value");
   }

   public DataAttributes getAttributes() {
      return m_Attributes;
   }
}
