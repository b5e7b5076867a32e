/*
 * Adds images and HTML chunks as binary parts of the Processor's package and links each one from
 * the main document part. Each add first probes for the lowest free index under /word/media. It
 * then stores the bytes as a new part at that name and registers a relationship on document.xml
 * whose target is the same file written relative to /word.
 */
package com.alvator.opc.docprocessor

import com.alvator.opc.{BinaryPart, Package, Relationship, RelationshipsPart, XMLPart}

import scala.annotation.tailrec

class MediaHandler(p : Processor) {
  import MediaHandler._

  val m_Package: Package = p.pkg
  val document: XMLPart = m_Package.getPart("/word/document.xml").asInstanceOf[XMLPart]
  /**
   * These are document.xml's relationships, so their targets resolve against /word/, which is why
   * relativeName omits that prefix.
   */
  val m_Relationships: RelationshipsPart = document.getRelationships()

  def addMedia(mimeType: String, bytes: Array[Byte]): String = {
    val (idx, name) = nextName()
    val newPart = new BinaryPart(name, mimeType, bytes)
    m_Package.addPart(newPart)
    // The String returned by addRelationship becomes this method's result.
    m_Relationships.addRelationship(new Relationship(IMAGE_TYPE, relativeName(idx)))
  }

  @tailrec
  private def nextName(test: Int = 0) : (Int, String) = {
    val testName = name(test)
    Option(m_Package.getPart(testName)) match {
      case Some(_) => nextName(test + 1)
      case None => (test, testName)
    }
  }

  def addHtml(bytes: Array[Byte]): String = {
    val (idx, name) = nextHtmlName()
    val newPart = new BinaryPart(name, "text/html", bytes)
    m_Package.addPart(newPart)
    m_Relationships.addRelationship(new Relationship(CHUNK_TYPE, htmlRelativeName(idx)))
  }

  @tailrec
  private def nextHtmlName(test: Int = 0) : (Int, String) = {
    val testName = htmlName(test)
    Option(m_Package.getPart(testName)) match {
      case Some(_) => nextHtmlName(test + 1)
      case None => (test, testName)
    }
  }

  private def name(idx: Int) = "/word/media/image" + idx + ".png"
  private def htmlName(idx: Int) = "/word/media/html" + idx + ".html"

  private def relativeName(idx: Int) = s"media/image$idx.png"
  private def htmlRelativeName(idx: Int) = "media/html" + idx + ".html"

}

object MediaHandler {
  val IMAGE_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"
  val CHUNK_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/aFChunk"
}
