package com.alvator.canvas.corego;

/**
 * Something that holds shapes: a Diagram (through RelType.Owns) or a ParentGO (through
 * RelType.Contains).
 */
public interface IParentGO {
   Diagram getDiagram();
}
