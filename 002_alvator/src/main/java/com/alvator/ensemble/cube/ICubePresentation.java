package com.alvator.ensemble.cube;

/**
 * How a cube viewer lays out its headers: the styles of the row and column headers, the line
 * height, where totals go and their titles, and whether parent levels show.
 */
public interface ICubePresentation
{
   IStyleCallback getRowStyle();

   IStyleCallback getColumnStyle();

   int getLineHeight();

   boolean isRowTotalsAfter();

   boolean isColumnTotalsAfter();

   boolean isShowRowParents();

   boolean isShowColumnParents();

   String getRowTotalsTitle();

   String getColumnTotalsTitle();
}
