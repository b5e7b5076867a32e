package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;

/**
 * One column pair of a join: the secondary column matched to the primary one.
 */
public class JoinNode extends Node {
   public JoinNode() {
   }

   public JoinNode(String secondary, String primary) {
      setUserProperty("secondary", secondary);
      setUserProperty("primary", primary);
   }

   public String getPrimary() {
      return getUserProperty("primary");
   }

   public String getSecondary() {
      return getUserProperty("secondary");
   }
}
