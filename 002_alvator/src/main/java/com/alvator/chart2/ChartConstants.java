package com.alvator.chart2;

/**
 * Values saved in chart definitions.
 */
public final class ChartConstants {
   private ChartConstants() {
   }

   /** Where a title or legend sits; same order as ChartConstantsUI.ANCHOR_VALUES_UI. */
   public static final String[] ANCHOR_VALUES = {"North", "South", "East", "West"};
}
