/*
 * Provides icons for file types in two ways. Fixed constants are loaded from BASE for the
 * application's own file kinds. getIcon asks the platform for the icon of any other extension and
 * caches the answer in m_Icons. m_Icons is initialized after the constants because static
 * initializers run in textual order, and it is ready once class initialization finishes.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public class FileIcons {
  public static final String BASE = "com/alvator/icons/fileTypes/";
  public static final Icon CHART_FILE = ImageManager.getIconResource(BASE + "chart-file.png");
  public static final Icon CONNECTION_POOL_FILE = ImageManager.getIconResource(BASE + "connection-pool-file.png");
  public static final Icon DATA_FILE = ImageManager.getIconResource(BASE + "data-file.png");
  public static final Icon DATAMODEL_FILE = ImageManager.getIconResource(BASE + "datamodel-file.png");
  public static final Icon DATASOURCE_FILE = ImageManager.getIconResource(BASE + "datasource-file.png");
  public static final Icon DATASOURCE_FILE_RED = ImageManager.getIconResource(BASE + "datasource-file-red.png");
  public static final Icon DBF_FILE = ImageManager.getIconResource(BASE + "dbf-file.png");
  public static final Icon IMAGE_FILE = ImageManager.getIconResource(BASE + "image-file.png");
  public static final Icon FONT_FILE = ImageManager.getIconResource(BASE + "font-file.png");
  public static final Icon JAVASCRIPT_FILE = ImageManager.getIconResource(BASE + "js-file.png");
  public static final Icon JS_FILE = ImageManager.getIconResource(BASE + "js-file.png");
  public static final Icon SHP_FILE = ImageManager.getIconResource(BASE + "shp-file.png");
  public static final Icon SVG_FILE = ImageManager.getIconResource(BASE + "svg-file.png");
  public static final Icon STYLESHEET_FILE = ImageManager.getIconResource(BASE + "stylesheet-file.png");
  public static final Icon TEMPLATE_FILE = ImageManager.getIconResource(BASE + "template-file.png");
  public static final Icon TEMPLATE_FILE_RED = ImageManager.getIconResource(BASE + "template-file-red.png");
  public static final Icon PERSPECTIVE_FILE = ImageManager.getIconResource(BASE + "perspective-file.png");
  public static final Icon GLINT_FILE = ImageManager.getIconResource(BASE + "glint-file.png");
  public static final Icon MAP_FILE = ImageManager.getIconResource(BASE + "map-file.png");
  public static final Icon UNKNOWN_FILE = ImageManager.getIconResource(BASE + "unknown-file.png");
  
  public static final Icon LOCAL_FILESYSTEM = ImageManager.getIconResource(BASE + "local-fs.png");
  public static final Icon JAR_FILESYSTEM = ImageManager.getIconResource(BASE + "jar-fs.png");
  
  /**
   * Keys the cache by the extension exactly as given, without a leading dot and case-sensitive, so
   * "pdf" and "PDF" make two entries. On a miss it creates an empty temporary file, named icon
   * plus random characters plus ".pdf", because FileSystemView needs an existing File to report a
   * system icon. The file is deleted right afterwards.
   */
  public static Icon getIcon(String extension) {
    Icon icon = m_Icons.get(extension);
    if (icon == null) {
      try {
        File fs = File.createTempFile("icon", "." + extension);
        icon = FileSystemView.getFileSystemView().getSystemIcon(fs);
        fs.delete();
      } catch (IOException ex) {
        // If the temporary file cannot be created, UNKNOWN_FILE is used instead. It is cached
        // below, so later calls for that extension skip the file system.
        icon = UNKNOWN_FILE;
      }
      // A null system icon is stored too, but it reads back as a miss, so that extension is
      // queried again on the next call.
      m_Icons.put(extension, icon);
    }
    return icon;
  }
  
  private static Map<String,Icon>m_Icons = new HashMap<String,Icon>();
}
