/*
 * Gives the icons' resource folder and one icon loaded from it when the class is initialised.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

/**
 * Icons of the designer shell.
 */
public class ArchIcons {
  public static final String BASE = "com/alvator/icons/";
  public static final Icon FILESYSTEM = ImageManager.getIconResource(BASE + "filesystem.png");
}
