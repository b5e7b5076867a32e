package com.alvator.graphics;

/** The drawing calls offered to image scripts (as "g"); colours are "#RRGGBB" or names. */
public interface IGraphics2D
{
    void setColor(String colour);
    void setLineWidth(float width);
    void setFont(String name, int style, int size);
    void drawLine(int x1, int y1, int x2, int y2);
    void drawRect(int x, int y, int width, int height);
    void fillRect(int x, int y, int width, int height);
    void drawOval(int x, int y, int width, int height);
    void fillOval(int x, int y, int width, int height);
    void drawString(String text, int x, int y);
}
