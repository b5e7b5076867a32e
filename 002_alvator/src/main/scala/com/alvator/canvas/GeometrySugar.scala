package com.alvator.canvas

/**
 * Imported by the shape helpers for geometry enrichments. RectangleEx and Geometry already carry
 * every operation the helpers use, so it adds nothing of its own.
 */
object GeometrySugar
