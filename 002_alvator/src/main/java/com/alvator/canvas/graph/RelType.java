package com.alvator.canvas.graph;

/**
 * Kinds of relationship between nodes. Owns ties a node to its owner (a diagram owns its shapes, a
 * shape owns its model nodes), Contains ties a shape to the parent shape it sits in, and Repaints
 * ties a shape to the shapes that must be repainted with it (the connectors at its edges).
 */
public enum RelType {
   Owns,
   Contains,
   Repaints
}
