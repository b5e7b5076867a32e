/*
 * Makes a new horizontal box with two cells of 100 each, attached to the given holder, and builds
 * its shape with the current UiFactory.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

public class HBoxBeanFactory implements IBeanFactory
{
  
   public RawModelElement createBean(ChunkPanel chunkPanel, IRawElementHolder holder, String type)
   {
      HBox hb = new HBox();
      hb.setParent(holder);
      hb.addCell(new Cell(100));
      hb.addCell(new Cell(100));
      
      return hb;
   }
   
   
   public UiModelElementShape createShapeFor(RawModelElement obj)
   {
      // There is no showWizard step here, unlike the cube table factory, so nothing on this path
      // asks the user before the shape is built.
      UiFactory uiFact = UiFactory.current();

      return uiFact.buildShape(obj);
   }
   
}
