package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataSchema;
import com.alvator.data2.SchemaBuilder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Column sets and orders kept in a node's user properties as tab-separated names.
 */
public final class GOUtil {
   private GOUtil() {
   }

   /** The names kept under the key (the discarded columns); empty when none. */
   public static Set<String> getDiscardSet(Node node, String key) {
      return new LinkedHashSet<String>(getOrderList(node, key));
   }

   /** The schema less the columns kept under the key. */
   public static DataSchema discard(DataSchema schema, Node node, String key) {
      SchemaBuilder sb = new SchemaBuilder(schema);
      sb.discard(getDiscardSet(node, key));
      return sb.getSchema();
   }

   public static void setDiscardSet(Node node, String key, Set<String> set) {
      setOrderList(node, key, set == null ? null : new ArrayList<String>(set));
   }

   /** The names kept under the key, in order; empty when none. */
   public static List<String> getOrderList(Node node, String key) {
      List<String> list = new ArrayList<String>();
      String value = node.getUserProperty(key);
      if (value != null && value.length() > 0) {
         for (String s : value.split("\t")) {
            list.add(s);
         }
      }
      return list;
   }

   public static void setOrderList(Node node, String key, List<String> list) {
      if (list == null || list.isEmpty()) {
         node.removeUserProperty(key);
         return;
      }
      StringBuilder sb = new StringBuilder();
      for (String s : list) {
         if (sb.length() > 0) {
            sb.append('\t');
         }
         sb.append(s);
      }
      node.setUserProperty(key, sb.toString());
   }
}
