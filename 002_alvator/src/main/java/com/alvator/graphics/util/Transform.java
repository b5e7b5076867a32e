package com.alvator.graphics.util;

import java.awt.Shape;

/** A change of a shape that can be chained with other transforms. */
public interface Transform
{
    /** Adds a transform to run before this one's own step. */
    void concatenate(Transform next);

    /** Adds a transform to run after this one's own step. */
    void preConcatenate(Transform next);

    Shape transform(Shape shape);
}
