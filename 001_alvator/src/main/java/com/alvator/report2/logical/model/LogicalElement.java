package com.alvator.report2.logical.model;

import java.awt.Color;

/** An element placed on a page; position and size are in twips from the page's top left. */
public abstract class LogicalElement
{
    public int getLeft () {return m_Left;}
    public void setLeft (int left) {m_Left = left;}
    public int getTop () {return m_Top;}
    public void setTop (int top) {m_Top = top;}
    public int getWidth () {return m_Width;}
    public void setWidth (int width) {m_Width = width;}
    public int getHeight () {return m_Height;}
    public void setHeight (int height) {m_Height = height;}

    /** The fill behind the element, or null. */
    public Color getBackground () {return m_Background;}
    public void setBackground (Color c) {m_Background = c;}
    /** The colour of the element's outline, or null for none. */
    public Color getBorderColor () {return m_BorderColor;}
    public void setBorderColor (Color c) {m_BorderColor = c;}
    public int getBorderWidth () {return m_BorderWidth;}
    public void setBorderWidth (int w) {m_BorderWidth = w;}

    /** The element's kind as written in logical XML, e.g. "text". */
    public abstract String getKind ();

    private int m_Left;
    private int m_Top;
    private int m_Width;
    private int m_Height;
    private Color m_Background;
    private Color m_BorderColor;
    private int m_BorderWidth = 20;
}
