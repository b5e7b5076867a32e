/*
 * Collects the icons for the data flow canvas and the query builder. They come from four folders
 * whose prefixes are the String constants at the top. Each Icon is loaded once at class
 * initialization from its prefix plus a file name. The folder is chosen per constant, so
 * neighbouring fields can read from different folders. The query builder group repeats the paths
 * used in QueryBuilderIcons. Each is a separate call to ImageManager.getIconResource, so whether
 * the two classes share Icon objects depends on that method.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class EnsembleIcons {
  /**
   * STD is used only by REFRESH, and BASE_QB only by the final group of eight constants.
   */
  public static final String STD = "com/alvator/icons/standardIcons/";
  public static final String BASE = "com/alvator/icons/canvas/";
  public static final String BASE_UI = "com/alvator/icons/ensembleUI/";
  public static final String BASE_QB = "com/alvator/icons/qb/";
  public static final Icon DATASOURCE       = ImageManager.getIconResource(BASE + "datasource.png");
  public static final Icon DATASTORE        = ImageManager.getIconResource(BASE + "datastore.png");
  public static final Icon DATADROP        = ImageManager.getIconResource(BASE + "datadrop.png");
  public static final Icon JOIN          = ImageManager.getIconResource(BASE + "join.png");
  public static final Icon FILTER        = ImageManager.getIconResource(BASE + "filter.png"); 
  /**
   * FIELD, HIERARCHY and CUBEHEADER read from BASE_UI rather than BASE, as does ENSEMBLE_ICON_16
   * below.
   */
  public static final Icon FIELD         = ImageManager.getIconResource(BASE_UI + "field.png"); 
  public static final Icon HIERARCHY     = ImageManager.getIconResource(BASE_UI + "hierarchy.png"); 
  public static final Icon CUBEHEADER     = ImageManager.getIconResource(BASE_UI + "cubeHeader.png"); 
  public static final Icon CUBE          = ImageManager.getIconResource(BASE + "cube.png");
  public static final Icon CONNECTOR     = ImageManager.getIconResource(BASE + "connector.png");
  public static final Icon DERIVATIVE    = ImageManager.getIconResource(BASE + "derivative.png");
  public static final Icon CACHE         = ImageManager.getIconResource(BASE + "cache.png");
  public static final Icon SORT          = ImageManager.getIconResource(BASE + "sort.png");
  public static final Icon CONCAT        = ImageManager.getIconResource(BASE + "concat.png");
  public static final Icon ENSEMBLE_ICON_16      = ImageManager.getIconResource(BASE_UI + "EnsembleIcon16.png");
  public static final Icon SUB           = ImageManager.getIconResource(BASE + "sub.png");
  public static final Icon SPLIT         = ImageManager.getIconResource(BASE + "split.png");
  public static final Icon MERGE         = ImageManager.getIconResource(BASE + "merge.png");
  public static final Icon PARAMETERS    = ImageManager.getIconResource(BASE + "parameters.png");
  public static final Icon NOTE          = ImageManager.getIconResource(BASE + "note.png");
  public static final Icon PROCESSOR     = ImageManager.getIconResource(BASE + "processor.png");

  public static final Icon REFRESH = ImageManager.getIconResource(STD + "refresh.png");

  public static final Icon DO_TEST = ImageManager.getIconResource(BASE_QB + "dotest.png");
  public static final Icon KEY = ImageManager.getIconResource(BASE_QB + "key.png");
  /**
   * Distinct from FILTER: both files are named filter.png, but this one sits under BASE_QB and
   * FILTER sits under BASE.
   */
  public static final Icon QBFILTER = ImageManager.getIconResource(BASE_QB + "filter.png");
  public static final Icon RELATIONSHIP = ImageManager.getIconResource(BASE_QB + "relationship.png");
  public static final Icon RELATIONSHIPS = ImageManager.getIconResource(BASE_QB + "relationships.png");
  public static final Icon TABLE = ImageManager.getIconResource(BASE_QB + "table.png");
  public static final Icon TABLES = ImageManager.getIconResource(BASE_QB + "tables.png");
  public static final Icon ROUND_DOTS = ImageManager.getIconResource(BASE_QB + "rounddots.png");
}
