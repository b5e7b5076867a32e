package com.alvator.canvas.corego;

/**
 * A rectangle that contains other shapes (RelType.Contains); they move with it.
 */
public class ParentGO extends RectGO implements IParentGO {
}
