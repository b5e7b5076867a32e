package com.alvator.chart2;

/**
 * Display texts for the values of ChartConstants.
 */
public final class ChartConstantsUI {
   private ChartConstantsUI() {
   }

   /** Same order as ChartConstants.ANCHOR_VALUES. */
   public static final String[] ANCHOR_VALUES_UI = {
      I18N.CHART_UI.getString("Anchor.North"),
      I18N.CHART_UI.getString("Anchor.South"),
      I18N.CHART_UI.getString("Anchor.East"),
      I18N.CHART_UI.getString("Anchor.West")};

   /** The index of an anchor value, 0 (North) when unknown. */
   public static int lookup(String anchor) {
      for (int i = 0; i < ChartConstants.ANCHOR_VALUES.length; ++i) {
         if (ChartConstants.ANCHOR_VALUES[i].equals(anchor)) {
            return i;
         }
      }
      return 0;
   }
}
