/*
 * Base for drawing tools that create a report element from a mouse gesture. A press starts a
 * tracker, and drag and key events are forwarded to it. On release the tracker finishes first,
 * then the subclass's createShape reads the tracker's result and builds the element with the bean
 * factory. Subclasses choose the tracker by overriding mousePressed. The style string set on the
 * tool is passed to the factory as the element type.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.ComponentToolBar;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.RawReport;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

public abstract class CreationTool implements StyledTool
{
   public static final int TOLERANCE = 60;

   /**
    * Null until the first press; the drag, release and key handlers check for null, so events that
    * arrive before a press are ignored.
    */
   protected Tool m_Tracker;
   protected IBeanFactory m_Factory;
   protected ComponentToolBar m_ToolBar;
   protected String m_Style;

   
   public CreationTool(IBeanFactory factory, ComponentToolBar tb)
   {
      m_Factory = factory;
      m_ToolBar = tb;
   }

   
   public String getStyle()
   {
      return m_Style;
   }
   
   
   public void setStyle(String s)
   {
      m_Style = s;
   }

   
   public void mouseMoved(ChunkPanel chunkPanel, MouseEvent e)
   {
      chunkPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   
   public void mousePressed(ChunkPanel chunkPanel, MouseEvent e)
   {
      RawReport report = chunkPanel.getReport();
      m_Tracker = new RectangleTracker(report, Color.black, chunkPanel.getHRulers(), chunkPanel.getVRulers());
      m_Tracker.mousePressed(chunkPanel, e);
   }

   
   public void mouseDragged(ChunkPanel chunkPanel, MouseEvent e)
   {
      if (m_Tracker != null)
         m_Tracker.mouseDragged(chunkPanel, e);
   }

   
   public void mouseReleased(ChunkPanel chunkPanel, MouseEvent e)
   {
      if (m_Tracker == null)
         return;

      m_Tracker.mouseReleased(chunkPanel, e);

      // Runs only after the tracker has seen the release, since the rectangle or points it hands
      // out are set at that point.
      createShape(chunkPanel, e);
   }
   
   
   protected abstract void createShape(ChunkPanel chunkPanel, MouseEvent e);

   
   public void doPopup(ChunkPanel chunkPanel, MouseEvent e)
   {
   }

   
   public void keyPressed(ChunkPanel chunkPanel, KeyStroke k)
   {
      if (m_Tracker != null)
         m_Tracker.keyPressed(chunkPanel, k);
   }
   

   protected boolean isShiftPressed(MouseEvent e)
   {
      return (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
   }
   

   protected boolean isAltPressed(MouseEvent e)
   {
      return (e.getModifiers() & InputEvent.ALT_MASK) != 0;
   }
   
   
   protected String dump(TreePath tp)
   {
      StringBuffer sb = new StringBuffer();
      // Appends ", " after every component, so a path a, b gives "a, b, ".
      for (int i = 0; i < tp.getPathCount(); i++)
         sb.append(tp.getPathComponent(i) + ", ");
   
      return sb.toString();
   }

}
