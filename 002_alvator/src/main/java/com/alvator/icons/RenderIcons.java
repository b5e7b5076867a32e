/*
 * Holds the icons in the render folder, one constant per name, each loaded at class initialization
 * from BASE plus a file name through ImageManager.getIconResource.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class RenderIcons {
  /**
   * RTF, HTML, SVG and IMAGE share file names with icons in other classes, but they read them from
   * this folder, so they are different files.
   */
  public static final String BASE = "com/alvator/icons/render/";

  /**
   * Like CHART_IMAGE and DATASOURCE_IMAGE in their own classes, this is the only constant here
   * whose file name carries the -image suffix.
   */
  public static final Icon RENDERER_IMAGE = ImageManager.getIconResource(BASE + "renderer-image.png");
  public static final Icon CSV = ImageManager.getIconResource(BASE + "csv.png");
  public static final Icon DEBUG = ImageManager.getIconResource(BASE + "debug.png");
  public static final Icon DOCX = ImageManager.getIconResource(BASE + "docx.png");
  public static final Icon GLINT = ImageManager.getIconResource(BASE + "glint.png");
  public static final Icon HTML = ImageManager.getIconResource(BASE + "html.png");
  public static final Icon IMAGE = ImageManager.getIconResource(BASE + "image.png");
  public static final Icon ITEM = ImageManager.getIconResource(BASE + "item.png");
  public static final Icon LPT = ImageManager.getIconResource(BASE + "lpt.png");
  public static final Icon PCL = ImageManager.getIconResource(BASE + "pcl.png");
  public static final Icon PDF = ImageManager.getIconResource(BASE + "pdf.png");
  public static final Icon PPT = ImageManager.getIconResource(BASE + "ppt.png");
  public static final Icon PS = ImageManager.getIconResource(BASE + "ps.png");
  public static final Icon PRINT = ImageManager.getIconResource(BASE + "print.png");
  public static final Icon RTF = ImageManager.getIconResource(BASE + "rtf.png");
  public static final Icon SWF = ImageManager.getIconResource(BASE + "swf.png");
  public static final Icon SVG = ImageManager.getIconResource(BASE + "svg.png");
  public static final Icon XHTML = ImageManager.getIconResource(BASE + "xhtml.png");
  public static final Icon XLS = ImageManager.getIconResource(BASE + "xls.png");
  /**
   * XLSX has no file of its own: it reads xls.png, the same file as XLS, so the two cannot be told
   * apart by their icons.
   */
  public static final Icon XLSX = ImageManager.getIconResource(BASE + "xls.png");
  public static final Icon XML = ImageManager.getIconResource(BASE + "xml.png");
  public static final Icon IML = ImageManager.getIconResource(BASE + "iml.png");
}
