package com.alvator.chart2.renderer;

import org.jfree.ui.TextAnchor;

/**
 * Names of the text anchors (the point of a label's text placed at its item anchor, or turned
 * about) as saved in a chart Position.
 */
public final class TextAnchorUtil {
   private TextAnchorUtil() {
   }

   private static final String[] NAMES = {"TopLeft", "TopCenter", "TopRight", "HalfAscentLeft", "HalfAscentCenter",
      "HalfAscentRight", "CenterLeft", "Center", "CenterRight", "BaselineLeft", "BaselineCenter", "BaselineRight",
      "BottomLeft", "BottomCenter", "BottomRight"};

   private static final TextAnchor[] ANCHORS = {TextAnchor.TOP_LEFT, TextAnchor.TOP_CENTER, TextAnchor.TOP_RIGHT,
      TextAnchor.HALF_ASCENT_LEFT, TextAnchor.HALF_ASCENT_CENTER, TextAnchor.HALF_ASCENT_RIGHT, TextAnchor.CENTER_LEFT,
      TextAnchor.CENTER, TextAnchor.CENTER_RIGHT, TextAnchor.BASELINE_LEFT, TextAnchor.BASELINE_CENTER,
      TextAnchor.BASELINE_RIGHT, TextAnchor.BOTTOM_LEFT, TextAnchor.BOTTOM_CENTER, TextAnchor.BOTTOM_RIGHT};

   public static String[] names() {
      return NAMES.clone();
   }

   /** Bundle keys of the names ("TextAnchor." + name). */
   public static String[] keys() {
      String[] keys = new String[NAMES.length];
      for (int i = 0; i < NAMES.length; ++i) {
         keys[i] = "TextAnchor." + NAMES[i];
      }
      return keys;
   }

   /** The anchor of a name; CENTER when unknown. */
   public static TextAnchor lookup(String name) {
      for (int i = 0; i < NAMES.length; ++i) {
         if (NAMES[i].equals(name)) {
            return ANCHORS[i];
         }
      }
      return TextAnchor.CENTER;
   }
}
