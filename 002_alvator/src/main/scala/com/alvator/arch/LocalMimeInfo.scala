/*
 * Serves a fixed catalogue of MIME types, a file-extension lookup and per-type icon images, all
 * read from the companion object's static tables. Icon paths point at classpath resources under
 * mime/, loaded through the thread's context class loader. The path and name arguments are
 * ignored, so every call returns the same data.
 */
package com.alvator.arch

import nucleus._

import java.awt.image.BufferedImage
import java.io.{ByteArrayOutputStream, InputStream}

import javax.imageio.ImageIO

class LocalMimeInfo extends MimeInfo2
{
  override
  def loadMimeTypes(): List[MimeType] = LocalMimeInfo.mimes

  /**
   * Both arguments are ignored; callers get the same fixed list as the no-argument overload.
   */
  override
  def loadMimeTypes(path: String, name: String): List[MimeType] = LocalMimeInfo.mimes

  override
  def loadExtensions(): Map[String, MimeType] = LocalMimeInfo.exts

  override
  def loadIconData(mimeType: MimeType): Array[Byte] =
  {
    // Types absent from the images table fall back to the generic octet-stream icon.
    val imagePath = LocalMimeInfo.images.getOrElse(mimeType, "/mime/application/octet-stream.png")
    val cl = Thread.currentThread().getContextClassLoader
    // The leading slash is stripped because ClassLoader.getResource resolves names relative to the
    // classpath root and expects no leading slash.
    val originalImage: BufferedImage = ImageIO.read(cl.getResource(imagePath.stripPrefix("/")))
    try
    {
      val baos = new ByteArrayOutputStream()
      // Re-encodes the decoded image as PNG, so callers receive PNG bytes whatever the stored
      // file's format.
      ImageIO.write(originalImage, "png", baos)
      baos.flush()
      baos.toByteArray
    }
    catch
      {
      // An encoding failure is logged and yields an empty array instead of propagating.
      case ex: Exception =>
        ELX.warn(s"Unable to load, ${mimeType.value}, ${ex.getMessage}")
        Array.empty[Byte]
    }
  }

  override
  def loadDefaultIconData(): Array[Byte] =
  {
    ARM.run { arm =>
      val cl = Thread.currentThread().getContextClassLoader
      // The stream is registered with arm.manage so ARM.run can close it; the bytes are returned
      // as stored, with no decode and re-encode step.
      val is: InputStream = arm.manage(cl.getResourceAsStream("mime/application/octet-stream.png"))

      is.readAllBytes()
    }
  }
}

object LocalMimeInfo
{
  val mimes: List[MimeType] =
    List(MimeTypes.DEFAULT,
      MimeTypes.RML,
      MimeTypes.DS,
      MimeTypes.GLINT,
      MimeTypes.PDF,
      MimeTypes.CSV,
      MimeTypes.PCL,
      MimeTypes.LPT,
      MimeTypes.DOCX,
      MimeTypes.EXCEL,
      MimeTypes.XLSX,
      MimeTypes.TEXT,
      MimeTypes.SVG,
      MimeTypes.XML,
      MimeTypes.GIF,
      MimeTypes.PNG,
      MimeTypes.JPEG)

  /**
   * Keys are lowercase extensions without the dot, matched exactly, so "JPG" or "jpeg" find
   * nothing; "xls" and "xlsx" map to distinct types.
   */
  val exts: Map[String, MimeType] =
    Map(("data", MimeTypes.DEFAULT),
      ("rml", MimeTypes.RML),
      ("ds", MimeTypes.DS),
      ("glint", MimeTypes.GLINT),
      ("pdf", MimeTypes.PDF),
      ("pcl", MimeTypes.PCL),
      ("lpt", MimeTypes.LPT),
      ("csv", MimeTypes.CSV),
      ("docx", MimeTypes.DOCX),
      ("xls", MimeTypes.EXCEL),
      ("xlsx", MimeTypes.XLSX),
      ("txt", MimeTypes.TEXT),
      ("svg", MimeTypes.SVG),
      ("xml", MimeTypes.XML),
      ("gif", MimeTypes.GIF),
      ("png", MimeTypes.PNG),
      ("jpg", MimeTypes.JPEG))

  /**
   * Several types share the octet-stream icon.
   */
  val images: Map[MimeType, String] =
    Map((MimeTypes.DEFAULT, "/mime/application/octet-stream.png"),
      (MimeTypes.RML, "/mime/text/x-report-template.png"),
      (MimeTypes.DS, "/mime/text/x-datasource.png"),
      (MimeTypes.GLINT, "/mime/application/x-glint.png"),
      (MimeTypes.PDF, "/mime/application/pdf.png"),
      (MimeTypes.PCL, "/mime/application/octet-stream.png"),
      (MimeTypes.LPT, "/mime/application/octet-stream.png"),
      (MimeTypes.CSV, "/mime/application/octet-stream.png"),
      (MimeTypes.DOCX, "/mime/application/vnd.ms-word.png"),
      (MimeTypes.EXCEL, "/mime/application/vnd.ms-excel.png"),
      (MimeTypes.XLSX, "/mime/application/vnd.ms-excel.png"),
      (MimeTypes.TEXT, "/mime/text/plain.png"),
      (MimeTypes.SVG, "/mime/application/octet-stream.png"),
      (MimeTypes.XML, "/mime/application/octet-stream.png"),
      (MimeTypes.GIF,"/mime/image/gif.png"),
      (MimeTypes.PNG, "/mime/image/png.png"),
      (MimeTypes.JPEG, "/mime/image/jpeg.png"))
}
