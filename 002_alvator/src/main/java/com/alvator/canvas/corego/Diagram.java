package com.alvator.canvas.corego;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a diagram: it owns every graphic object on it, in drawing order (the last one is
 * topmost).
 */
public class Diagram extends Node implements IParentGO {
   public Diagram getDiagram() {
      return this;
   }

   public Node[] getChildArray() {
      List<Node> list = getOutRelCol(RelType.Owns).getTargetElements();
      return list.toArray(new Node[list.size()]);
   }

   public List<GO> getChildGOs() {
      return shapes();
   }

   /** The graphic objects of the diagram, in drawing order. */
   public List<GO> shapes() {
      List<GO> list = new ArrayList<GO>();
      for (Node n : getOutRelCol(RelType.Owns).getTargetElements()) {
         if (n instanceof GO) {
            list.add((GO) n);
         }
      }
      return list;
   }
}
