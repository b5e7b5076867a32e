/*
 * Creation tool for lines. It tracks a start point and an end point, both snapped to rulers, with
 * a LineTracker instead of the base class's rectangle tracker. On release the element is placed in
 * the holder under the start point, its shape is given the two points, and the element is added
 * through the chunk manager. After Escape there are no points, so nothing is created, but the tool
 * still returns to selection unless Alt is held.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.erd.reportdesigner.ComponentToolBar;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.LineShape;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class LineCreationTool extends CreationTool
{   
   public LineCreationTool(IBeanFactory factory, ComponentToolBar tb)
   {
      super(factory, tb);
   }

   
   public void mousePressed(ChunkPanel chunkPanel, MouseEvent e)
   {
      // No report is passed to the tracker, so lines snap to rulers only and never to the grid.
      m_Tracker = new LineTracker(Color.black, chunkPanel.getHRulers(), chunkPanel.getVRulers());
      m_Tracker.mousePressed(chunkPanel, e);
   }

   
   protected void createShape(ChunkPanel chunkPanel, MouseEvent e)
   {
      LineTracker lt = (LineTracker)m_Tracker;

      Point[] pt = lt.getPoints();
      if (pt != null)
      {
         ChunkManager cmgr = chunkPanel.getChunkManager();
         
         // Only the start point decides the parent holder, whatever the end point lies over.
         BasicRawElementHolder parent = cmgr.getHolderAt(pt[0]);
         
         if (parent != null)
         {
            RawModelElement obj = m_Factory.createBean(chunkPanel, parent, m_Style);

            if (obj != null)
            {               
               UiModelElementShape shape = m_Factory.createShapeFor(obj);
               if (shape != null)
               {
                  ((LineShape)shape).setPoints(pt);
                  
                  // The Shift state at release is passed as the add flag; loaded() is called only
                  // after the element has been added.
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

      // holding alt keeps the creation tool active
      if (!isAltPressed(e))
         m_ToolBar.selectSelectionTool();
   }

   private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(LineCreationTool.class);
}
