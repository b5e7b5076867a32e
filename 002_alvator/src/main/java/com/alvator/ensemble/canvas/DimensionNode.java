package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;

import java.util.List;

/**
 * A dimension of a cube: its name and the levels of its hierarchy, outermost first.
 */
public class DimensionNode extends Node {
   public DimensionNode() {
   }

   public DimensionNode(String name, SortNode[] path) {
      setUserProperty("name", name);
      for (SortNode level : path) {
         connectTo(new SortNode(level), RelType.Owns);
      }
   }

   public String getName() {
      return getUserProperty("name");
   }

   public SortNode[] getPath() {
      List<com.alvator.canvas.graph.Node> list = getOutRelCol(RelType.Owns).getTargetElements();
      return list.toArray(new SortNode[list.size()]);
   }
}
