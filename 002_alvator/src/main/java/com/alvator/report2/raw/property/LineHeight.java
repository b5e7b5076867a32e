package com.alvator.report2.raw.property;

/** A line height: "Normal" (the font's own), a factor of it, or a fixed size in points ("12pt"). */
public class LineHeight
{
    public static final LineHeight NORMAL = new LineHeight(1f, false);

    public LineHeight(final float amount, final boolean fixed)
    {
        m_Amount = amount;
        m_Fixed = fixed;
    }

    /** @return the line height parsed from its text, NORMAL for null, empty or bad text. */
    public static LineHeight get(final String s)
    {
        if (s == null || s.trim().isEmpty() || "Normal".equalsIgnoreCase(s.trim()))
            return NORMAL;
        final String t = s.trim().toLowerCase();
        try
        {
            if (t.endsWith("pt"))
                return new LineHeight(Float.parseFloat(t.substring(0, t.length() - 2).trim()), true);
            return new LineHeight(Float.parseFloat(t), false);
        }
        catch (NumberFormatException ex)
        {
            return NORMAL;
        }
    }

    /** @return the height of a line whose font gives the normal height. */
    public float getValue(final float normal)
    {
        return m_Fixed ? m_Amount : normal * m_Amount;
    }

    private final float m_Amount;
    private final boolean m_Fixed;
}
