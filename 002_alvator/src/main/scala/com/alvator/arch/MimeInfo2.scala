/*
 * Maps file extensions to MIME types and back, and supplies an icon for each type; subclasses
 * provide the extension table, the type lists and the icon bytes. The vals below call the abstract
 * loaders while this class's constructor runs, so subclass loaders must not rely on the subclass's
 * own fields. Icons and icon bytes are loaded on first request and cached.
 */
package com.alvator.arch

import nucleus.*
import scala.collection.mutable.HashMap
import java.util.Locale
import javax.swing.ImageIcon
import nucleus.MimeTypes.DEFAULT

abstract class MimeInfo2 extends nucleus.LoggingHelper {

  private val iconsCache   = new HashMap[MimeType, ImageIcon]
  private val iconDataCache = new HashMap[MimeType, Array[Byte]]

  def icons: HashMap[MimeType, ImageIcon] = iconsCache
  def iconData: HashMap[MimeType, Array[Byte]] = iconDataCache

  val ext2mt = loadExtensions()
  /**
   * Inverts the table; if two extensions share a type, such as jpg and jpeg, only one of them
   * survives.
   */
  val mt2ext = (ext2mt map (pair => (pair._2, pair._1))).toMap

  val defaultData: Array[Byte] = loadDefaultIconData()
  val default_ : ImageIcon = image(defaultData)

  val mimeTypes = loadMimeTypes()

  /**
   * Lowercasing with the English locale keeps the result independent of the platform locale, so
   * "PNG" finds "png".
   */
  def mimeType(ext: String): Option[MimeType] = ext2mt.get(ext.toLowerCase(Locale.ENGLISH))

  /**
   * The loader runs only on a cache miss.
   */
  def icon(mt: MimeType): ImageIcon = icons.getOrElseUpdate(mt, loadIcon(mt))

  def iconData(mt: MimeType): Array[Byte] = iconData.getOrElseUpdate(mt, loadIconData(mt))

  def extension(mt: MimeType): String = mt2ext.get(mt).getOrElse("unknown")

  def extensions: Map[String, MimeType] = Map.empty ++ ext2mt

  def getMimeType(ext: String): String = mimeType(ext).getOrElse(MimeInfo.DefaultMimeType).value

  def getExtension(mt: String): String = extension(MimeType(mt))

  def loadExtensions(): Map[String, MimeType]

  def loadMimeTypes(): List[MimeType] =
    loadMimeTypes("/module/filetype/mime", "application") :::
    loadMimeTypes("/module/filetype/mime", "image") :::
    loadMimeTypes("/module/filetype/mime", "text")

  def loadMimeTypes(path: String, category: String): List[MimeType]

  def loadIcon(mimeType: MimeType): ImageIcon = image(loadIconData(mimeType))

  def loadIconData(mimeType: MimeType): Array[Byte]

  /**
   * The resource is resolved relative to the runtime subclass's package, because it is looked up
   * through getClass.
   */
  def loadDefaultIconData(): Array[Byte] = {
    ARM.run { arm =>
      val is = arm.manage(getClass().getResourceAsStream("octet-stream.png"))
      is.readAllBytes() 
    }
  }

  def image(data: Array[Byte]) = new ImageIcon(javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data)))
}

object MimeInfo2 extends nucleus.LoggingHelper {
  val DefaultMimeType: MimeType = DEFAULT

  /**
   * Built on first use.
   */
  lazy val local = new LocalMimeInfo

  def mimeType(ext: String): MimeType = local.mimeType(ext).getOrElse(MimeInfo.DefaultMimeType)

  def icon(mimeType: MimeType): ImageIcon = local.icon(mimeType)

  def extension(mimeType: MimeType): String = local.extension(mimeType)

}
