/*
 * Supplies icons for the data source kinds, each a constant loaded at class initialization from
 * BASE plus a file name. lookup covers file names that have no constant. Both the constants and
 * lookup go through ImageManager.getIconResource, so they resolve files the same way.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.Icon;

public class DatasourceIcons {
  public static final String BASE = "com/alvator/icons/datasource/";
  
  public static final Icon DATASOURCE_IMAGE = ImageManager.getIconResource(BASE + "datasource-image.png");
  public static final Icon COMPOSITE = ImageManager.getIconResource(BASE + "ds-composite.png");
  public static final Icon CSV = ImageManager.getIconResource(BASE + "ds-csv.png");
  public static final Icon EXCEL = ImageManager.getIconResource(BASE + "ds-excel.png");
  public static final Icon FILESYSTEM = ImageManager.getIconResource(BASE + "ds-filesystem.png");
  public static final Icon JAVA = ImageManager.getIconResource(BASE + "ds-java.png");
  public static final Icon JDBC = ImageManager.getIconResource(BASE + "ds-jdbc.png");
  public static final Icon LDAP = ImageManager.getIconResource(BASE + "ds-ldap.png");
  public static final Icon PROPERTIES = ImageManager.getIconResource(BASE + "ds-properties.png");
  public static final Icon RANDOM = ImageManager.getIconResource(BASE + "ds-random.png");
  public static final Icon REFERENCE = ImageManager.getIconResource(BASE + "ds-reference.png");
  public static final Icon TABULAR = ImageManager.getIconResource(BASE + "ds-tabular.png");
  public static final Icon XML = ImageManager.getIconResource(BASE + "ds-xml.png");
  public static final Icon OBJECT = ImageManager.getIconResource(BASE + "objectclass.png");
  public static final Icon XBASE = ImageManager.getIconResource(BASE + "ds-xbase.png");
  public static final Icon BINARY = ImageManager.getIconResource(BASE + "ds-binary.png");
  
  /**
   * Builds the path on each call and keeps no cache of its own. For example, lookup("ds-csv.png")
   * resolves BASE + "ds-csv.png", the same path CSV uses. The argument must include the extension,
   * since nothing is appended to it.
   */
  public static Icon lookup(String fileName) { return ImageManager.getIconResource(BASE + fileName); }
}
