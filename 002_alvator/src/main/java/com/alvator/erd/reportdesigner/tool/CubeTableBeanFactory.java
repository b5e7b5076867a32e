/*
 * Builds a cube table for the designer: a new CubeTable under the given holder, with one row
 * header and one column header, each padded evenly and untitled. Its shape is built only after
 * UiElementBeanFactory.showWizard accepts the element.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.CubeColumn;
import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.report2.raw.model.CubeRow;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

public class CubeTableBeanFactory implements IBeanFactory
{
   /**
    * Public and not final, so a change made at run time applies to every header created
    * afterwards.
    */
   public static int DEFAULT_PADDING = 60;
   
   public RawModelElement createBean(ChunkPanel chunkPanel, IRawElementHolder holder, String type)
   {
      CubeTable ct = new CubeTable();
      ct.setParent(holder);

      CubeRow cr = new CubeRow();
      CubeColumn cc = new CubeColumn();
      // Both headers get 60 on all four sides and an empty title, which their shapes measure.
      setPadding(cr);
      setPadding(cc);
      ct.setRow(cr);
      ct.setColumn(cc);

      return ct;
   }

   
   private void setPadding(CubeHeader ch)
   {
      ch.setPaddingLeft(DEFAULT_PADDING);
      ch.setPaddingTop(DEFAULT_PADDING);
      ch.setPaddingRight(DEFAULT_PADDING);
      ch.setPaddingBottom(DEFAULT_PADDING);
      ch.setTitle("");
   }
   
   
   public UiModelElementShape createShapeFor(RawModelElement obj)
   {
      // A false result makes this method return null, which the creation tools log and treat as a
      // cancelled creation.
      if (!UiElementBeanFactory.showWizard(obj, false))
         return null;
         
      UiFactory uiFact = UiFactory.current();
      return uiFact.buildShape(obj);
   }
   
}
