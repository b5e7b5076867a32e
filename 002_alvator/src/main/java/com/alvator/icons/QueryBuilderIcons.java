/*
 * Holds the query builder icons, each loaded at class initialization from BASE_QB plus a file
 * name. EnsembleIcons builds the same eight paths under the same constant names. Changing a file
 * here therefore leaves EnsembleIcons on the old file unless it is changed as well.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class QueryBuilderIcons {
  public static final String BASE_QB = "com/alvator/icons/qb/";
  
  public static final Icon DO_TEST = ImageManager.getIconResource(BASE_QB + "dotest.png");
  public static final Icon KEY = ImageManager.getIconResource(BASE_QB + "key.png");
  public static final Icon QBFILTER = ImageManager.getIconResource(BASE_QB + "filter.png");
  public static final Icon RELATIONSHIP = ImageManager.getIconResource(BASE_QB + "relationship.png");
  public static final Icon RELATIONSHIPS = ImageManager.getIconResource(BASE_QB + "relationships.png");
  public static final Icon TABLE = ImageManager.getIconResource(BASE_QB + "table.png");
  public static final Icon TABLES = ImageManager.getIconResource(BASE_QB + "tables.png");
  public static final Icon ROUND_DOTS = ImageManager.getIconResource(BASE_QB + "rounddots.png");
}
