/*
 * Holds the chart icons, loaded once at class initialization by joining BASE with each file name.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class ChartIcons {
  public static final String BASE = "com/alvator/icons/chart/";
  
  public static final Icon CHART_IMAGE = ImageManager.getIconResource(BASE + "chart-image.png");
  public static final Icon PREVIEW = ImageManager.getIconResource(BASE + "preview.png");
}
