/*
 * Tracks a line drag for the line creation tool. A press fixes the snapped start point. Each drag
 * draws a dashed preview from the start to the snapped cursor point, straight onto the body
 * graphics. Release stores the end point and repaints. Escape marks the gesture aborted, so later
 * drag and release events do nothing and getPoints returns null.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

public class LineTracker implements Tool
{   
   private int[] m_HRulers;
   private int[] m_VRulers;
   private Point m_DownPt;
   private Point m_UpPt;
   private Color m_Color;
   private boolean m_Aborted;
   
   
   public LineTracker(Color color, int[] hRulers, int[] vRulers)
   {
      m_Color = color;
      m_HRulers = hRulers;
      m_VRulers = vRulers;
   }

   
   public Point[] getPoints()
   {
      if (m_Aborted)
         return null;
      
      // The array holds the tracker's own Point objects. A click with no drag gives two equal
      // points, because a press sets both ends to the start.
      return new Point[] {m_DownPt, m_UpPt};  
   }
   
   
   public void mousePressed(ChunkPanel chunkPanel, MouseEvent e)
   {
      m_Aborted = false;
      m_DownPt = snapToRulers(e.getPoint());
      m_UpPt = m_DownPt;
   }

   
   public void mouseReleased(ChunkPanel chunkPanel, MouseEvent e)
   {
      if (m_Aborted)
         return;
            
      m_UpPt = snapToRulers(e.getPoint());
      
      chunkPanel.repaintBody();
   }

   
   public void mouseMoved(ChunkPanel chunkPanel, MouseEvent e)
   {
   }

   
   public void mouseDragged(ChunkPanel chunkPanel, MouseEvent e)
   {
      if (m_Aborted)
         return;
         
      Graphics2D g2 = chunkPanel.getBodyGraphics();
      
      g2.setColor(m_Color);
      g2.setStroke(SELECTION_STROKE);
            
      m_UpPt = snapToRulers(e.getPoint());
      g2.drawLine(m_DownPt.x, m_DownPt.y, m_UpPt.x, m_UpPt.y);

      // The tracker does not erase earlier preview lines; the body repaint on release or Escape
      // redraws it.
      g2.dispose();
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

   
   protected Point snapToRulers(Point pt)
   {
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
