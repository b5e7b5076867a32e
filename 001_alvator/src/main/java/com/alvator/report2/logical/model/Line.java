package com.alvator.report2.logical.model;

/** A line between two end points of its box, in the border colour. */
public class Line extends LogicalElement
{
    /** The end points, in twips from the box's top left corner. */
    public int getX1 () {return m_X1;}
    public int getY1 () {return m_Y1;}
    public int getX2 () {return m_X2;}
    public int getY2 () {return m_Y2;}
    public void setEnds (int x1, int y1, int x2, int y2) {m_X1 = x1; m_Y1 = y1; m_X2 = x2; m_Y2 = y2;}

    public String getKind ()
        {return "line";}

    private int m_X1, m_Y1, m_X2, m_Y2;
}
