/*
 * Paints the vertical ruler beside a chunk's body: background, a highlighted range, numbered unit
 * lines with major and minor ticks, and red triangles for the chunk's ruler marks. Positions are
 * kept in model units and converted with inPixels and inTwips, so marks and mouse positions share
 * one scale. The mark list is taken from the chunk once and read on every paint, so marks added to
 * it show on the next repaint. drawMarkerLines draws horizontal lines for the same marks across a
 * given width.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.RulerMark;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.Iterator;

/** Render vertical ruler.
 */

public class VerticalRuler extends Ruler
{
    // ------------------------------------------------------------------------
    // Construction

    public VerticalRuler(ChunkPanel chunkPanel)
    {
	m_ChunkPanel = chunkPanel;
	m_Markers = m_ChunkPanel.getChunk().getRulerMarkList();
    }
    
    // ------------------------------------------------------------------------
    // Overrides

    public Dimension getPreferredSize()
    {
	// Width is fixed at 15 pixels; height follows the chunk body plus 5 pixels of slack.
	Dimension size = m_ChunkPanel.getBodySize();
	return new Dimension(15,size.height + 5);
    }

    public void paintComponent(Graphics g)
    {
	Graphics2D g2 = (Graphics2D)g;
	Dimension d = getSize();

	// Paint empty background
	g2.setColor( BACKGROUND );
	g2.fillRect(0,0,d.width,d.height);

	// Paint any highlights
	if (m_CurrentRange != null)
	{
	    g2.setColor(HIGHLIGHT);
	    // The highlight spans the current range's start to stop, both converted from model units
	    // to pixels.
	    int top = inPixels( m_CurrentRange.start );
	    int bottom = inPixels( m_CurrentRange.stop );
	    g2.fillRect(0,top,d.width,bottom - top);
	}
	
	g2.setFont(FONT);
	FontMetrics fontMetrics = g2.getFontMetrics();
	int pixelsPerUnit = inPixels( getUnitLength() );

	int ascent = fontMetrics.getAscent();
	int descent = fontMetrics.getDescent();

	// Example: 96 pixels per unit, 4 major and 2 minor gives major ticks every 24 pixels and minor
	// every 12; integer division drops remainders.
	int unitCount = d.height / pixelsPerUnit;
	int majorSpacing = pixelsPerUnit / m_MajorScaleCnt;
	int minorSpacing = majorSpacing / m_MinorScaleCnt;

	int yposition = 0;

	// Runs to unitCount inclusive so the last, partial unit still gets its line and label; a
	// height of 250 at 96 pixels per unit gives units 0, 1 and 2.
	for (int unit=0;unit <= unitCount;unit++)
	{
	    // Underline each unit
	    g2.setColor(Color.blue);
	    g2.drawLine(2, yposition, 15, yposition);
	    
	    // Draw in major and minor scales
	    g2.setColor(Color.black);
	    int ypos = yposition;
	    for (int major=0;major < m_MajorScaleCnt;major++)
	    {
		int ypos2 = ypos;
		// Each major division gets m_MinorScaleCnt - 1 minor ticks between its own line and the
		// next.
		for (int minor=0;minor < m_MinorScaleCnt - 1;minor++)
		{
		    ypos2 += minorSpacing;
		    g2.drawLine(9, ypos2, 15, ypos2);
		}
		
		ypos += majorSpacing;
		// The last major tick is skipped because it falls on the next unit's blue line.
		if (major != m_MajorScaleCnt - 1)
		{
		    g2.drawLine(6, ypos, 15, ypos);
		}
	    }
	    
	    // Add units label
	    g2.setColor(Color.blue);
	    // The baseline is set below the unit line by the descent plus half the ascent, so the
	    // number sits just under its line.
	    g2.drawString(Integer.toString(unit), 1, yposition + descent + ascent/2);
	    
	    yposition += pixelsPerUnit;
	}
	
	// Paint Markers
	drawMarkers(g2);
	
	g2.setColor( SystemColor.controlShadow );
	// A shadow line down the right edge separates the ruler from the body.
	g2.drawLine(d.width - 1,0,d.width - 1,d.height - 1);
    }

    public Dimension getMaximumSize()
    {
	return new Dimension(15, Integer.MAX_VALUE);
    }      
    
    public void drawMarkers(Graphics2D g2)
    {
	g2.setColor( Color.red );
	Iterator markers = m_Markers.iterator();
	while (markers.hasNext())
	{
	    RulerMark marker = (RulerMark)markers.next();
	    int y = inPixels(marker.getValue());
	    
	    // POLYGON has its tip at the origin, so translating to (14, y) puts the tip at the mark
	    // near the right edge; the translate is undone before the next mark.
	    g2.translate(14,y);
	    g2.fill( POLYGON );
	    g2.translate(-14,-y);
	}
    }

    public void drawMarkerLines(Graphics2D g2,int width)
    {
	int minx = 0;
	int maxx = width;
	
	// With a clip set, lines span only the clip's width.
	Rectangle clip = g2.getClipBounds();
	if (clip != null)
	{
	    minx = clip.x;
	    maxx = clip.x + clip.width;
	}
	
	Iterator markers = m_Markers.iterator();
	if (markers.hasNext())
	{
	    g2.setColor(StandardColor.lookup("ERD-Ruler-Line"));
	    // The stroke is saved and restored around the loop; the colour set above is left on the
	    // graphics.
	    Stroke save = g2.getStroke();
	    g2.setStroke( MARKER_LINES );
	    
	    while (markers.hasNext())
	    {
		RulerMark marker = (RulerMark)markers.next();
		// The mark value is used directly as the y coordinate, with no inPixels conversion, unlike
		// drawMarkers.
		int y = marker.getValue();
		g2.drawLine(minx, y, maxx, y);
	    }
	    
	    g2.setStroke(save);
	}
    }

    protected int getPos(MouseEvent e)
    {
	// Converts the mouse's pixel y to model units for the base class's marker handling.
	return inTwips(e.getY());
    }
    
    protected int getMinMarkerPos()
    {
	return 0;
    }
    
    protected int getMaxMarkerPos()
    {
	// Marks may range from the top to the ruler's current height, converted to model units.
	return inTwips(getSize().height);
    }
    
    // ------------------------------------------------------------------------
    // Data members
    
    private ChunkPanel m_ChunkPanel;
    
    private static final GeneralPath POLYGON = new GeneralPath();
    
    /**
     * Triangle with its tip at the origin and its base 5 pixels to the left, 8 pixels tall.
     */
    static
    {
	POLYGON.moveTo( 0, 0 );
	POLYGON.lineTo( -5, 4 );
	POLYGON.lineTo( -5, -4 );
	POLYGON.lineTo( 0, 0 );
    }
}
