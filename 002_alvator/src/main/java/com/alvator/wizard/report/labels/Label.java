/*
 * Holds one mailing-label template: label size, gaps between labels, layout offsets, paper media
 * and orientation, paper size and page margins. build fills it from the trimmed text of like-named
 * child elements, and the panels in this package then read and write the public fields directly.
 */
package com.alvator.wizard.report.labels;

import org.jdom.Element;

public class Label
{
    public Label()
    {
    }

    /**
     * Every listed child tag must be present: JDOM's getChild returns null for a missing one and
     * the following getTextTrim call then throws, and integer text that does not parse throws
     * NumberFormatException.
     */
    public static Label build(Element root)
    {
        Label label = new Label();
        label.m_Type = getString(root, "type");
        label.m_Description = getString(root, "description");
        label.m_Width = getInteger(root, "width");
        label.m_Height = getInteger(root, "height");
        label.m_GapHorizontal = getInteger(root, "gap-horizontal");
        label.m_GapVertical = getInteger(root, "gap-vertical");
        label.m_OffsetLeft = getInteger(root, "layout-offset-left");
        label.m_OffsetTop = getInteger(root, "layout-offset-top");
        label.m_PaperMedia = getString(root, "paper-media");
        label.m_PaperOrientation = getString(root, "paper-orientation");
        label.m_PaperWidth = getInteger(root, "paper-width");
        label.m_PaperHeight = getInteger(root, "paper-height");
        label.m_PageMarginTop = getInteger(root, "page-margin-top");
        label.m_PageMarginLeft = getInteger(root, "page-margin-left");
        label.m_PageMarginBottom = getInteger(root, "page-margin-bottom");
        label.m_PageMarginRight = getInteger(root, "page-margin-right");
        return label;
    }

    private static String getString(Element root, String tag)
    {
        return root.getChild(tag).getTextTrim();
    }

    private static Integer getInteger(Element root, String tag)
    {
        // Integer.decode also accepts hex with 0x or # and octal with a leading zero, so a value
        // written as "010" reads as 8, not 10.
        return Integer.decode(root.getChild(tag).getTextTrim());
    }

    /**
     * Only the type is returned, so two labels of the same type print identically.
     */
    public String toString()
    {
        return m_Type;
    }

    public String m_Type;
    public String m_Description;
    public Integer m_Width;
    public Integer m_Height;
    public Integer m_GapHorizontal;
    public Integer m_GapVertical;
    public Integer m_OffsetTop;
    public Integer m_OffsetLeft;
    public String m_PaperMedia;
    public String m_PaperOrientation;
    public Integer m_PaperWidth;
    public Integer m_PaperHeight;
    public Integer m_PageMarginTop;
    public Integer m_PageMarginLeft;
    public Integer m_PageMarginBottom;
    public Integer m_PageMarginRight;
}
