package com.alvator.report2;

import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Shape;

/** Holds the builder that gives model elements their designer shapes (set by the designer). */
public class ShapeBuilder
{
    /** Makes the shapes of model elements. */
    public interface IShapeBuilder
    {
        Shape buildShape(RawModelElement raw);
        Shape buildCoreShape(RawModelElement raw);
        Shape buildShapes(Chunk raw);
    }

    public static void setShapeBuilder(final IShapeBuilder builder)
    {
        m_Builder = builder;
    }

    /** @return the builder, or null when no designer has set one. */
    public static IShapeBuilder getShapeBuilder()
    {
        return m_Builder;
    }

    private static volatile IShapeBuilder m_Builder;
}
