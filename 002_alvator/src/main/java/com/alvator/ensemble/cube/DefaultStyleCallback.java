/*
 * Default style callback with fixed colours and the look-and-feel table font; its label height is
 * measured once, when the class loads.
 */
package com.alvator.ensemble.cube;

import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JToggleButton;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class DefaultStyleCallback implements IStyleCallback
{
   public static final int GAP = 2;

   public Font getFont()
   {
      // Read from UIManager on every call, so the font follows the current look and feel, unlike
      // DEFAULT_LABEL_HEIGHT.
      return UIManager.getFont("Table.font");
   }

   public Color getFontColor()
   {
      return Color.BLACK;
   }

   public Color getColor1()
   {
      return COLOR_1;
   }

   public Color getColor2()
   {
      return COLOR_2;
   }

   public Color getMeasureBackground()
   {
      return Color.WHITE;
   }

   public int getLineHeight()
   {
      return DEFAULT_LABEL_HEIGHT;
   }

   public static final int DEFAULT_LABEL_HEIGHT;
   public static final Color COLOR_1 = StandardColor.PEACH_PUFF;
   public static final Color COLOR_2 = StandardColor.SEASHELL;

   static
   {
      // The height comes from a borderless toggle button carrying the UIManager tree expanded icon
      // and the table font, plus GAP; the text only gives the button content to measure.
      JToggleButton toggle = new JToggleButton("Hello World",
         UIManager.getIcon("Tree.expandedIcon"));
      toggle.setBorder(null);
      toggle.setFont(UIManager.getFont("Table.font"));
      DEFAULT_LABEL_HEIGHT = GAP + toggle.getPreferredSize().height;
   }
}
