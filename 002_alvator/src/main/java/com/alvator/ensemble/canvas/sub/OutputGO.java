package com.alvator.ensemble.canvas.sub;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.canvas.InOutGO;

import java.awt.Color;

/**
 * The exit of a sub-flow: the records that flow into its "out" input leave the sub-flow node,
 * less the columns listed under "Output_Discard".
 */
public class OutputGO extends InOutGO {
   public OutputGO() {
      super(new Color(0xCC, 0xFF, 0xCC));
      addIn("out", "", 0.5);
   }

   @Override
   public DataSchema getSchema() {
      DataSchema schema = getInputSchema(getIn("out"));
      if (schema == null || schema.getColumnCount() == 0) {
         return null;
      }
      return GOUtil.discard(schema, this, "Output_Discard");
   }
}
