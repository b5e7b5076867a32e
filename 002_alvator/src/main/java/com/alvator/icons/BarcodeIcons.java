/*
 * Holds the barcode Swing icons. Each one is loaded through ImageManager.getIconResource when the
 * class is first initialized, from BASE plus a file name.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class BarcodeIcons {
  /**
   * Ends in a slash so that plain file names, some of which contain spaces, can be appended
   * directly.
   */
  public static final String BASE = "com/alvator/icons/barcode/";
  
  public static final Icon BARCODE_1D = ImageManager.getIconResource(BASE + "1d barcode.png");
  public static final Icon BARCODE_2D = ImageManager.getIconResource(BASE + "2d barcode.png");
  public static final Icon BARCODE_3D = ImageManager.getIconResource(BASE + "3d barcode.png");
  
  public static final Icon BARCODE_PDF417 = ImageManager.getIconResource(BASE + "pdf417.png");
  public static final Icon BARCODE_QRCODE = ImageManager.getIconResource(BASE + "qrcode.png");
  public static final Icon BARCODE_MAXICODE = ImageManager.getIconResource(BASE + "maxicode.png");
  public static final Icon BARCODE_IMAGE = ImageManager.getIconResource(BASE + "barcode image.png");
}
