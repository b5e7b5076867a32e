/*
 * Draws a design-time label for a subreport element: the subreport icon followed by lines naming
 * the report, the section and the data source.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.ElixirFrame;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import nucleus.Elixir;

public class SubreportRenderer extends UiElementRenderer
{
    
    /**
     * Clips to the child rectangle, moves the origin to its corner and scales by 20, so the
     * 12-point font and the icon are drawn in the scaled space. The scale, the translation and the
     * clip are undone in reverse order at the end.
     */
    protected void drawContent(RenderContext context, RawElement element, GRectangle rect)
    {
        Graphics2D g2 = context.getGraphics();
        g2.setColor(Color.black);
        
        Rectangle extent = rect.getChildRect();
       
        Shape orig_clip = g2.getClip();
        g2.clip(extent);
        g2.translate(extent.x, extent.y);
        
        double scale = 20.0;
        g2.scale(scale, scale);

        SubReport subreport = (SubReport) element;
        String reportName = subreport.getReportName();
        String sectionName = subreport.getSectionName();
        String dataSourceName = subreport.getDataSourceName();
        
        g2.setFont(new Font("SansSerif", Font.PLAIN, 12));
        
        int x = 0;
        int y = 0;
        
        FontMetrics fontMetrics = g2.getFontMetrics();

        // draw icon
        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        ERDIcons.SUB_REPORT.paintIcon(frame.getFrame(), g2, x, y);
        // Text starts 5 units right of the icon, for example at x = 21 for an icon 16 wide. The
        // first baseline sits one ascent down, so the top of the first line meets the top edge.
        x += ERDIcons.SUB_REPORT.getIconWidth() + 5;
        y += fontMetrics.getAscent();

        // draw the text lines
        if (StringUtil.notEmpty(reportName))
        {
            g2.drawString("Report: " + reportName, x, y);
            y += fontMetrics.getHeight();
        }
        
        // The section line is drawn whatever its value. It falls one line below the report line,
        // or on the first line when no report name is set.
        g2.drawString("Section: " + sectionName, x, y);
        
        if (StringUtil.notEmpty(dataSourceName))
        {
            y += fontMetrics.getHeight();
            
            g2.drawString("DataSource: " + dataSourceName, x, y);
        }
        
        g2.scale(1 / scale, 1 / scale);

        g2.translate(-extent.x, -extent.y);
        g2.setClip(orig_clip);
    }
}
