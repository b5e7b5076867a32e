package com.alvator.ensemble.canvas;

import com.alvator.data2.DataSchema;

import java.awt.Color;

/**
 * A node that writes the records that flow into it to a data store of the type kept under
 * "DataStore_Type"; the node's text names the store.
 */
public class DataStoreGO extends InOutGO {
   public DataStoreGO() {
      super(new Color(0xFF, 0xCC, 0xCC));
      addIn("in", "", 0.5);
   }

   public String getType() {
      return getUserProperty("DataStore_Type");
   }

   public void setType(String type) {
      if (type == null) {
         removeUserProperty("DataStore_Type");
      } else {
         setUserProperty("DataStore_Type", type);
      }
   }

   /** The schema of the records offered for saving, before columns are dropped or reordered. */
   public DataSchema getSaveSchema() {
      return getInputSchema();
   }
}
