/*
 * Creation tool for boxed elements: a rectangle drag, snapped to grid and rulers, becomes the
 * bounds of a new element built by the bean factory. The element goes into the holder under the
 * rectangle's top-left corner, its shape takes the rectangle, and it is added through the chunk
 * manager. After every release, whether or not an element was created, the tool returns to the
 * selection tool unless Alt is held.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.erd.reportdesigner.ComponentToolBar;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class RectCreationTool extends CreationTool
{  
   public RectCreationTool(IBeanFactory factory, ComponentToolBar tb)
   {
      super(factory, tb);
   }

   
   public void mousePressed(ChunkPanel chunkPanel, MouseEvent e)
   {
      RawReport report = chunkPanel.getReport();
      m_Tracker = new RectangleTracker(report, Color.black, chunkPanel.getHRulers(), chunkPanel.getVRulers());
      m_Tracker.mousePressed(chunkPanel, e);
   }

   
   protected void createShape(ChunkPanel chunkPanel, MouseEvent e)
   {
      RectangleTracker rt = (RectangleTracker)m_Tracker;
      Rectangle rect = rt.getRectangle();
      if (rect != null)
      {  
         // A plain click gives a zero-size rectangle, so it gets a default size of 2000 by 400 at
         // the click point. This happens only when both sizes are zero.
         if (rect.width == 0 && rect.height == 0)
         {
            rect.width = 2000;
            rect.height = 400;
         }
         
         ChunkManager cmgr = chunkPanel.getChunkManager();
         
         BasicRawElementHolder parent = cmgr.getHolderAt(new Point(rect.x, rect.y));
         
         if (parent != null)
         {
            RawModelElement obj = m_Factory.createBean(chunkPanel, parent, m_Style);

            if (obj != null)
            {               
               AbstractShape shape = m_Factory.createShapeFor(obj);
               if (shape != null)
               {
                  shape.setRect(rect);
                  
                  // The Shift state at release is passed to the add call, and loaded() is called
                  // only after the add.
                  cmgr.add(parent, obj, isShiftPressed(e));
                  obj.loaded();
               }
               else
                  m_Log.debug("shape is null: creation cancelled");
            }
            else
               m_Log.debug("obj is null");
         }
         else
            m_Log.debug("parent is null");
      }

      if (!isAltPressed(e))
         m_ToolBar.selectSelectionTool();
   }

   private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(RectCreationTool.class);
}
