/*
 * Turns an image column of the current table record into a media entry. getBytes reads raw bytes
 * or a Base64 string from the named column, and loadPng keeps PNG data as is or re-encodes other
 * ImageIO-readable formats as PNG. addMedia then registers the result with a MediaHandler as
 * image/png and returns its string. handle yields None when there is no current table, no such
 * column, or unreadable data.
 */
package com.alvator.opc.docprocessor

import java.io.{ ByteArrayInputStream, ByteArrayOutputStream, IOException }
import java.util.Locale.ENGLISH
import javax.imageio.{ ImageIO, ImageReader }

import scala.util.Try

import com.alvator.data2.DataType
import nucleus.util.ByteUtil

object ImageHandler {
  def handle(p:Processor, cxt:DocRenderContext, imageName:String):Option[String] = {
    getBytes(cxt, imageName).flatMap(bytes => loadPng(p, cxt, bytes))
  }

  def getBytes(cxt:DocRenderContext, imageName:String):Option[Array[Byte]] = {
    cxt.getTablePos() match {
      case Some(pos) =>
        val schema = pos.getSchema()
        val idx = schema.getColumnIndex(imageName)
        if (idx >= 0) {
          val rec = pos.getRecord()
          val dt = schema.getColumnType(idx)
          // ByteArray columns must hold raw bytes and String columns a Base64 string; a failed cast
          // or decode returns None without logging.
          dt match {
            case DataType.BYTE_ARRAY => Try(rec.getData(idx).asInstanceOf[Array[Byte]]).toOption

            case DataType.STRING => Try(ByteUtil.decodeBase64(rec.getData(idx).asInstanceOf[String])).toOption

            case _ =>
              cxt.error("Unexpected image data type: " + dt.getTypeName)
              None
          }
        } else {
          cxt.error("No such column: " + imageName)
          None
        }
      // Without a current table position the image is skipped and nothing is logged.
      case _ => None
    }
  }

  def loadPng(p:Processor, cxt:DocRenderContext, bytes:Array[Byte]):Option[String] = {
    try {
      // For data no ImageIO reader recognises, ImageIO.read returns null and ImageIO.write then
      // throws; the catch below logs it and returns None.
      if (isPng(bytes)) Some(addMedia(p, bytes)) else Some(addMedia(p, buildPng(bytes)))
    } catch {
      case ex:Throwable =>
        cxt.error("Error reading bytes as image: " + ex)
        None
    }
  }

  def isPng(bytes:Array[Byte]):Boolean = {
    val iis = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))
    import scala.jdk.CollectionConverters._
    try {
      val it = ImageIO.getImageReaders(iis)
      isPng(it.asScala.toList)
    } finally {
      if (iis != null) iis.close()
    }
  }

  def isPng(iis:List[ImageReader]):Boolean = iis match {
    case Nil => false
    case head :: tail =>
      // Matching is case-insensitive on any reader's format name, so a reader reporting "png"
      // counts.
      if (0 <= head.getFormatName.toUpperCase(ENGLISH).indexOf("PNG")) true else isPng(tail)
  }

  @throws[IOException]
  def buildPng(bytes:Array[Byte]):Array[Byte] = {
    val image = ImageIO.read(new ByteArrayInputStream(bytes))
    val baos = new ByteArrayOutputStream
    ImageIO.write(image, "PNG", baos)
    baos.toByteArray
  }

  def addMedia(p:Processor, bytes:Array[Byte]):String = {
    val mh = new MediaHandler(p)
    mh.addMedia("image/png", bytes)
  }
}
