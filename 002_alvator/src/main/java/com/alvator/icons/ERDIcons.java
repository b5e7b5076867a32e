/*
 * Gathers the report designer's icons: element types, tab icons, and alignment and sizing actions.
 * All of them are loaded from BASE plus a file name when the class is first initialized. Most
 * values are Swing Icons from ImageManager.getIconResource. ER_ICON16 is instead a java.awt.Image
 * from getImageResource, for callers that need an Image rather than an Icon.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import java.awt.Image;

import javax.swing.Icon;

public class ERDIcons {
  /**
   * Folder prefix shared by every constant below, so changing it relocates all of them together.
   */
  public static final String BASE = "com/alvator/icons/erd/";
  
  public static final Icon ER_ICON = ImageManager.getIconResource(BASE + "ER-icon-16.png");
  /**
   * Reads the same file as ER_ICON a second time, this time as a java.awt.Image through
   * getImageResource rather than as an Icon.
   */
  public static final Image ER_ICON16 = ImageManager.getImageResource(BASE + "ER-icon-16.png");
  
  /**
   * The file names here do not always match the constant names. For example, BARCODE reads
   * barcode-2.png, COMPOSITE_CHART reads compositechart.png and PAGE_BREAK reads pagebreak.png.
   */
  public static final Icon BARCODE = ImageManager.getIconResource(BASE + "barcode-2.png");
  public static final Icon CALLBACK = ImageManager.getIconResource(BASE + "callback.png");
  public static final Icon CELL = ImageManager.getIconResource(BASE + "cell.png");
  public static final Icon CHART = ImageManager.getIconResource(BASE + "chart.png");
  public static final Icon COMPOSITE_CHART = ImageManager.getIconResource(BASE + "compositechart.png");
  public static final Icon CHECKBOX = ImageManager.getIconResource(BASE + "checkbox.png");
  public static final Icon CHUNK = ImageManager.getIconResource(BASE + "chunk.png");
  public static final Icon CUBE = ImageManager.getIconResource(BASE + "cube.png");
  public static final Icon CUBE_MEASURE = ImageManager.getIconResource(BASE + "cube-measure.png");
  /**
   * Each cube part has its own file: measures read cube-measure.png, row headers read
   * cube-rows.png and column headers read cube-columns.png.
   */
  public static final Icon CUBE_ROW_HEADER = ImageManager.getIconResource(BASE + "cube-rows.png");
  public static final Icon CUBE_COLUMN_HEADER = ImageManager.getIconResource(BASE + "cube-columns.png");
  public static final Icon DATASOURCE_TAB = ImageManager.getIconResource(BASE + "datasource-tab.png"); 
  public static final Icon DESIGNER = ImageManager.getIconResource(BASE + "designer.png");
  public static final Icon FUNCTION_TAB = ImageManager.getIconResource(BASE + "function-tab.png");
  public static final Icon GRID = ImageManager.getIconResource(BASE + "grid.png");
  public static final Icon GROUP = ImageManager.getIconResource(BASE + "group.png");
  public static final Icon HORIZONTAL_BOX = ImageManager.getIconResource(BASE + "horizontal-box.png");
  public static final Icon IMAGE = ImageManager.getIconResource(BASE + "image.png");
  public static final Icon LABEL = ImageManager.getIconResource(BASE + "label.png");
  /**
   * LAYOUT_TAB reads report-tab.png, the same file as REPORT_TAB further down, so both constants
   * show the same image.
   */
  public static final Icon LAYOUT_TAB = ImageManager.getIconResource(BASE + "report-tab.png");
  public static final Icon LINE = ImageManager.getIconResource(BASE + "line.png");
  public static final Icon MAP = ImageManager.getIconResource(BASE + "map.png");
  public static final Icon PAGE_BREAK = ImageManager.getIconResource(BASE + "pagebreak.png");
  public static final Icon PAGE_SETUP_TAB = ImageManager.getIconResource(BASE + "pagesetup-tab.png");
  public static final Icon PARAMETER_TAB = ImageManager.getIconResource(BASE + "parameter-tab.png");
  public static final Icon RECTANGLE = ImageManager.getIconResource(BASE + "rectangle.png");
  public static final Icon RENDER_BUTTON = ImageManager.getIconResource(BASE + "render-button.png");
  public static final Icon REPORT_TAB = ImageManager.getIconResource(BASE + "report-tab.png");
  public static final Icon RTF = ImageManager.getIconResource(BASE + "rtf.png");
  public static final Icon SECTION_TAB = ImageManager.getIconResource(BASE + "section-tab.png");
  public static final Icon SELECTION = ImageManager.getIconResource(BASE + "selection.png");
  public static final Icon STYLE_TAB = ImageManager.getIconResource(BASE + "style-tab.png");
  /**
   * SUB_REPORT reads subreport.png, without the hyphen that the table and box file names use.
   */
  public static final Icon SUB_REPORT = ImageManager.getIconResource(BASE + "subreport.png");
  public static final Icon SVG = ImageManager.getIconResource(BASE + "svg.png");
  public static final Icon TABLE_BODY = ImageManager.getIconResource(BASE + "table-body.png");
  public static final Icon TABLE_FOOTER = ImageManager.getIconResource(BASE + "table-footer.png");
  public static final Icon TABLE_HEADER = ImageManager.getIconResource(BASE + "table-header.png");
  public static final Icon TABLE = ImageManager.getIconResource(BASE + "table.png");
  public static final Icon TEXT = ImageManager.getIconResource(BASE + "text.png");
  public static final Icon VALIDATE = ImageManager.getIconResource(BASE + "validate.png");
  public static final Icon VERTICAL_BOX = ImageManager.getIconResource(BASE + "vertical-box.png");
  
  /**
   * Alignment icons for the four edges, each read from a file named align- plus the edge.
   */
  public static final Icon ALIGN_LEFT = ImageManager.getIconResource(BASE + "align-left.png");
  public static final Icon ALIGN_RIGHT = ImageManager.getIconResource(BASE + "align-right.png");
  public static final Icon ALIGN_TOP = ImageManager.getIconResource(BASE + "align-top.png");
  public static final Icon ALIGN_BOTTOM = ImageManager.getIconResource(BASE + "align-bottom.png");

  /**
   * Sizing icons come in two pairs: width (widest, narrowest) and height (tallest, shortest). Each
   * reads a file named size- plus the direction, so SIZE_TO_WIDEST reads size-widest.png.
   */
  public static final Icon SIZE_TO_WIDEST = ImageManager.getIconResource(BASE + "size-widest.png");
  public static final Icon SIZE_TO_NARROWEST = ImageManager.getIconResource(BASE + "size-narrowest.png");
  public static final Icon SIZE_TO_TALLEST = ImageManager.getIconResource(BASE + "size-tallest.png");
  public static final Icon SIZE_TO_SHORTEST = ImageManager.getIconResource(BASE + "size-shortest.png");
}
