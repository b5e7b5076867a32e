/*
 * Holds one cube icon, loaded from the icons root folder rather than from a subfolder.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class RawModelIcons {
  public static final String BASE = "com/alvator/icons/";
  
  public static final Icon CUBE = ImageManager.getIconResource(BASE + "cube.png");
}
