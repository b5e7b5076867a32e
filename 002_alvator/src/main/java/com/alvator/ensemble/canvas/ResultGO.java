package com.alvator.ensemble.canvas;

import com.alvator.data2.DataSchema;

import java.awt.Color;

/**
 * The result of the flow: the records that reach it, less the columns listed under
 * "Result_Discard", are what the data source returns.
 */
public class ResultGO extends InOutGO {
   public ResultGO() {
      super(new Color(0xCC, 0xFF, 0xCC));
      addIn("in", "", 0.5);
   }

   /** The schema of the records that reach the result, before columns are discarded. */
   public DataSchema getResultSchema() {
      return getInputSchema();
   }

   @Override
   public DataSchema getSchema() {
      DataSchema schema = getResultSchema();
      return schema == null ? null : GOUtil.discard(schema, this, "Result_Discard");
   }
}
