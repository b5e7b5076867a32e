/*
 * Tracks a rectangle drag for the creation tools. The press point and every later point are
 * snapped first to the report grid, when the grid is enabled, and then to nearby rulers. buildRect
 * turns the start point and the current point into a rectangle with non-negative size. Drags draw
 * a dashed preview on the body graphics and pass the rectangle to the selection manager. Release
 * stores the final rectangle, and Escape aborts the gesture so that getRectangle returns null.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.RawReport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

public class RectangleTracker implements Tool
{   
   private RawReport m_Report;
   private int[] m_HRulers;
   private int[] m_VRulers;
   /**
    * One instance is reused for the whole gesture. getRectangle hands it out directly, so changes
    * a caller makes, such as a default size, land here too.
    */
   private Rectangle m_Rect = new Rectangle();
   private Point m_DownPt;
   private Color m_Color;
   private boolean m_Aborted;
   
   
   public RectangleTracker(RawReport report, Color color, int[] hRulers, int[] vRulers)
   {
      m_Report = report;
      m_Color = color;
      m_HRulers = hRulers;
      m_VRulers = vRulers;
   }

   
   public Rectangle getRectangle()
   {
      if (m_Aborted)
         return null;
         
      return m_Rect;
   }
   
   
   public void mousePressed(ChunkPanel chunkPanel, MouseEvent e)
   {
      m_Aborted = false;
      m_DownPt = snapToRulers(e.getPoint());
   }

   
   public void mouseReleased(ChunkPanel chunkPanel, MouseEvent e)
   {
      if (m_Aborted)
         return;
            
      buildRect(snapToRulers(e.getPoint()));
      
      chunkPanel.repaintBody();
   }

   
   public void mouseMoved(ChunkPanel chunkPanel, MouseEvent e)
   {
   }

   
   public void mouseDragged(ChunkPanel chunkPanel, MouseEvent e)
   {
      if (!m_Aborted)
      {
         Graphics2D g2 = chunkPanel.getBodyGraphics();
         
         g2.setColor(m_Color);
         g2.setStroke(SELECTION_STROKE);
               
         buildRect(snapToRulers(e.getPoint()));
         g2.drawRect(m_Rect.x, m_Rect.y, m_Rect.width, m_Rect.height);

         g2.dispose();
      }

      // This call sits outside the abort check, so after Escape the selection manager still
      // receives the last rectangle built before it.
      chunkPanel.getSelectionManager().setCurrentRange(m_Rect);
   }

   
   public void doPopup(ChunkPanel chunkPanel, MouseEvent e)
   {
   }

   
   public void keyPressed(ChunkPanel chunkPanel, KeyStroke k)
   {
      if (k.getKeyCode() == KeyEvent.VK_ESCAPE)
      {
         m_Aborted = true;
         chunkPanel.repaintBody();
      }
   } 

   
   private void buildRect(Point pt)
   {
      m_Rect.x = m_DownPt.x;
      m_Rect.y = m_DownPt.y;
      // Dragging up or left gives negative sizes, which are flipped below. Start (500,300) to
      // (200,400) gives width -300, so x becomes 200 and width 300, with y 300 and height 100.
      m_Rect.width  = pt.x - m_DownPt.x;
      m_Rect.height = pt.y - m_DownPt.y;
      
      if (m_Rect.width < 0)
      {
         m_Rect.width = -m_Rect.width;
         m_Rect.x -= m_Rect.width;
      }
      
      if (m_Rect.height < 0)
      {
         m_Rect.height = -m_Rect.height;
         m_Rect.y -= m_Rect.height;
      }
   }
   
   
   protected Point snapToRulers(Point pt)
   {
      if (m_Report != null && m_Report.isGridEnabled())
      {
         int gx = m_Report.getGridX();
         int gy = m_Report.getGridY();
         
         if (gx > 1)
            pt.x -= pt.x % gx;
            
         if (gy > 1)
            pt.y -= pt.y % gy;
      }
      
      if (m_HRulers != null)
         for (int idx = 0; idx < m_HRulers.length; idx++)
            if (Math.abs(pt.x - m_HRulers[idx]) < 80)
            {
               pt.x = m_HRulers[idx];
               break;
            }
         
      if (m_VRulers != null)
         for (int idx = 0; idx < m_VRulers.length; idx++)
            if (Math.abs(pt.y - m_VRulers[idx]) < 80)
            {
               pt.y = m_VRulers[idx];
               break;
            }   

      return pt;
   }
    
   private static final BasicStroke SELECTION_STROKE = new BasicStroke(1, 
         BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{40, 40}, 0);
}
