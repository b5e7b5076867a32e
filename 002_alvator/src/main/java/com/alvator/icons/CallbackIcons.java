/*
 * Holds two callback icons, HTML and RTF, loaded at class initialization from files under BASE.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class CallbackIcons {
  public static final String BASE = "com/alvator/icons/callback/";
  
  public static final Icon HTML = ImageManager.getIconResource(BASE + "html.png");
  public static final Icon RTF = ImageManager.getIconResource(BASE + "rtf.png");
}
