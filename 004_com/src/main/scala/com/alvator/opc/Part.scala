package com.alvator.opc

/**
 * One part of an OPC package (a DOCX file is a zip of such parts). The name is the part name with
 * its leading "/", for example "/word/document.xml".
 */
abstract class Part(val name: String, val contentType: String) {
  def getName: String = name
  def getContentType: String = contentType

  /** The bytes stored for this part in the zip. */
  def getBytes: Array[Byte]

  override def toString(): String = s"${getClass.getSimpleName}($name, $contentType)"
}

/** A part kept as raw bytes, such as an image or an HTML chunk. */
class BinaryPart(name: String, contentType: String, bytes: Array[Byte]) extends Part(name, contentType) {
  def getBytes: Array[Byte] = bytes
}
