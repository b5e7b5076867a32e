/*
 * Draws a page preview with label outlines tiled inside the margins. setLabel must run before
 * painting, because it stores the label and the page setup built from it, and drawMargins reads
 * both.
 */
package com.alvator.wizard.report.labels;

import com.alvator.erd.reportdesigner.pagesetup.PageView;
import com.alvator.wizard.report.MailingLabelSizePage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

class MailingLabelPageView extends PageView
{
    public void setLabel(Label label)
    {
        m_PageSetup = MailingLabelSizePage.buildPageSetup(label, false);

        m_Label = label;
        repaint();
    }

    protected int drawColumns(Graphics2D g, int x, int y, int w)
    {
        return 0;
    }

    protected void drawMargins(Graphics2D g)
    {
        int labelWidth = m_Label.m_Width;
        int labelHeight = m_Label.m_Height;

        // If either side of a label is 20 or less, no outlines are drawn at all.
        if (labelWidth > 20 && labelHeight > 20)
        {
            int xGap = m_Label.m_GapHorizontal;
            int yGap = m_Label.m_GapVertical;

            g.setColor(Color.GRAY);

            Dimension dim = getPaperSize();
            int top = m_PageSetup.getTop();
            int bottom = dim.height - m_PageSetup.getBottom();
            int left = m_PageSetup.getLeft();
            int right = m_PageSetup.getWidth() - m_PageSetup.getRight();

            // Rows and columns step by label size plus gap and stop once the next label would
            // cross the margin edge; for example, left 10, right 110, width 30 and gap 5 give
            // labels at 10, 45 and 80, since 115 plus 30 exceeds 110.
            for (int y = top; y + labelHeight <= bottom; y += labelHeight + yGap)
            {
                for (int x = left; x + labelWidth <= right; x += labelWidth + xGap)
                {
                    g.drawRect(x, y, labelWidth, labelHeight);
                }
            }    
        }

        // Called after the loops, so the page margins are drawn over the label outlines.
        super.drawMargins(g);
    }

    private Label m_Label;
}
