/*
 * Lets the cube wizard pages read and change one cube through a single set of calls, whatever
 * object holds it. Most settings come as a getter and setter pair. The row and column layout is
 * read and written as whole SortNode arrays, and dimensions and measures as indexed lists with a
 * count.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.SortNode;

import java.awt.Color;

/**
 * What the cube wizard pages read and change of the cube they edit (a cube node of a data flow,
 * or a cube of a report).
 */
public interface ICubeWrapper {
   boolean canShowRowHeaderLabels();
   void setShowRowHeaderLabels(boolean b);
   boolean isShowRowHeaderLabels();
   boolean hasIdentifier();
   boolean isReadOnly();
   Color getFillColor();
   void setFillColor(Color c);
   String getText();
   void setText(String text);
   /**
    * This interface has no call that removes a single dimension or measure: to change either list,
    * clear it with removeAllDimensions or removeAllMeasures and add the entries again in order.
    */
   void addDimension(String name, SortNode[] dims);
   DimensionNode getDimension(int i);
   int getDimensionCount();
   void removeAllDimensions();
   void addMeasure(IMeasure measure);
   IMeasure getMeasure(int i);
   int getMeasureCount();
   void removeAllMeasures();
   DataSchema getCachedSchema();
   void setCachedSchema(DataSchema schema);
   void setDirty();
   DataSchema getDataSchema();
   InOutGO getInput();
   /**
    * The setters take a whole array, so changing one row or column means passing the full new
    * array.
    */
   SortNode[] getCubeRows();
   SortNode[] getCubeColumns();
   void setCubeRows(SortNode[] sortNodes);
   void setCubeColumns(SortNode[] sortNodes);
   void setCollapseRows(boolean b);
   boolean isCollapseRows();
   void setCollapseColumns(boolean b);
   boolean isCollapseColumns();
   boolean canControlTotals();
   void setKeepRowTotals(boolean keep);
   boolean isKeepRowTotals();
   void setKeepColumnTotals(boolean keep);
   boolean isKeepColumnTotals();
   void setShowColumnTotalsAfterDetails(boolean flag);
   boolean isShowColumnTotalsAfterDetails();
   void setShowRowTotalsAfterDetails(boolean flag);
   boolean isShowRowTotalsAfterDetails();
   void setRowTitle(String title);
   void setColumnTitle(String title);
   String getRowTitle();
   String getColumnTitle();
   String getColumnTotalsTitle();
   void setColumnTotalsTitle(String title);
   String getRowTotalsTitle();
   void setRowTotalsTitle(String title);
   boolean isShowUITitles();
}
