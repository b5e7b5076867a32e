package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

public class LiteralFieldBeanFactory extends UiElementBeanFactory
{   
   public LiteralFieldBeanFactory()
   {
      super(Field.class);
   }
   
   
   public RawModelElement createBean(ChunkPanel chunkPanel, IRawElementHolder holder, String type)
   {
      // The Field cast below relies on the superclass, given Field.class, building a Field. A null
      // result passes through unchanged.
      RawModelElement obj = super.createBean(chunkPanel, holder, type);
      
      if (obj != null)
      {
         Field field = (Field)obj;
         ControlSource src = new ControlSource();
         // Marks the field's content as a literal value.
         src.setType("Literal");
         field.setControlSource(src);
      }
      
      return obj;
   }
}
