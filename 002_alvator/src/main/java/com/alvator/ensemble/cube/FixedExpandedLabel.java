/*
 * A label with no toggle button that always reports itself as expanded and ignores requests to
 * change that.
 */
package com.alvator.ensemble.cube;

import java.awt.Color;
import java.awt.Font;

@SuppressWarnings("serial")
public class FixedExpandedLabel extends ExpandableLabel
{
   public FixedExpandedLabel(
      Font font,
      Color color,
      String label)
   {
      super(font, color, false, label);
   }

   public boolean isExpanded()
   {
      return true;
   }

   public void setExpanded(boolean expand)
   {
   }
}
