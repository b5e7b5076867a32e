package com.alvator.chart2.renderer;

import org.jfree.chart.labels.ItemLabelAnchor;

/**
 * Names of the item label anchors (where a value label sits against its bar or point, as on a
 * clock face) as saved in a chart Position.
 */
public final class ItemAnchorUtil {
   private ItemAnchorUtil() {
   }

   private static final String[] NAMES = {"Center", "Inside1", "Inside2", "Inside3", "Inside4", "Inside5", "Inside6",
      "Inside7", "Inside8", "Inside9", "Inside10", "Inside11", "Inside12", "Outside1", "Outside2", "Outside3", "Outside4",
      "Outside5", "Outside6", "Outside7", "Outside8", "Outside9", "Outside10", "Outside11", "Outside12"};

   private static final ItemLabelAnchor[] ANCHORS = {ItemLabelAnchor.CENTER, ItemLabelAnchor.INSIDE1,
      ItemLabelAnchor.INSIDE2, ItemLabelAnchor.INSIDE3, ItemLabelAnchor.INSIDE4, ItemLabelAnchor.INSIDE5,
      ItemLabelAnchor.INSIDE6, ItemLabelAnchor.INSIDE7, ItemLabelAnchor.INSIDE8, ItemLabelAnchor.INSIDE9,
      ItemLabelAnchor.INSIDE10, ItemLabelAnchor.INSIDE11, ItemLabelAnchor.INSIDE12, ItemLabelAnchor.OUTSIDE1,
      ItemLabelAnchor.OUTSIDE2, ItemLabelAnchor.OUTSIDE3, ItemLabelAnchor.OUTSIDE4, ItemLabelAnchor.OUTSIDE5,
      ItemLabelAnchor.OUTSIDE6, ItemLabelAnchor.OUTSIDE7, ItemLabelAnchor.OUTSIDE8, ItemLabelAnchor.OUTSIDE9,
      ItemLabelAnchor.OUTSIDE10, ItemLabelAnchor.OUTSIDE11, ItemLabelAnchor.OUTSIDE12};

   public static String[] names() {
      return NAMES.clone();
   }

   /** Bundle keys of the names ("Anchor." + name). */
   public static String[] keys() {
      String[] keys = new String[NAMES.length];
      for (int i = 0; i < NAMES.length; ++i) {
         keys[i] = "Anchor." + NAMES[i];
      }
      return keys;
   }

   /** The anchor of a name; CENTER when unknown. */
   public static ItemLabelAnchor lookup(String name) {
      for (int i = 0; i < NAMES.length; ++i) {
         if (NAMES[i].equals(name)) {
            return ANCHORS[i];
         }
      }
      return ItemLabelAnchor.CENTER;
   }
}
