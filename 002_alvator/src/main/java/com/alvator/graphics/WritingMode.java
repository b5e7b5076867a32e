package com.alvator.graphics;

/**
 * The direction text runs in a grid: lr-tb (left to right, lines top to bottom), rl-tb, tb-lr
 * (top to bottom, columns left to right) and tb-rl.
 */
public class WritingMode
{
    public static final WritingMode LR_TB = new WritingMode("lr-tb", false, true);
    public static final WritingMode RL_TB = new WritingMode("rl-tb", false, false);
    public static final WritingMode TB_LR = new WritingMode("tb-lr", true, true);
    public static final WritingMode TB_RL = new WritingMode("tb-rl", true, false);

    private static final WritingMode[] ALL = { LR_TB, RL_TB, TB_LR, TB_RL };

    private WritingMode(final String name, final boolean vertical, final boolean leftToRight)
    {
        m_Name = name;
        m_Vertical = vertical;
        m_LeftToRight = leftToRight;
    }

    /** @return the mode of that name (any case); LR_TB for null or unknown names. */
    public static WritingMode get(final String name)
    {
        if (name != null)
            for (final WritingMode m : ALL)
                if (m.m_Name.equalsIgnoreCase(name.trim()))
                    return m;
        return LR_TB;
    }

    public String getName()          { return m_Name; }
    /** @return true if characters run down columns. */
    public boolean isVertical()      { return m_Vertical; }
    /** @return true if characters (or columns) advance to the right. */
    public boolean isLeftToRight()   { return m_LeftToRight; }
    public String toString()         { return m_Name; }

    private final String m_Name;
    private final boolean m_Vertical;
    private final boolean m_LeftToRight;
}
