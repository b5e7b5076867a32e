package com.alvator.opc

import java.io.{ByteArrayInputStream, ByteArrayOutputStream}

import org.jdom.Document
import org.jdom.input.SAXBuilder
import org.jdom.output.{Format, XMLOutputter}

/**
 * An XML part held as a JDOM document, with the relationships part that belongs to it (null when
 * the package has none for it).
 */
class XMLPart(name: String, contentType: String, document: Document) extends Part(name, contentType) {
  private var m_Relationships: RelationshipsPart = null

  def getDocument(): Document = document
  def getRelationships(): RelationshipsPart = m_Relationships
  def setRelationships(rels: RelationshipsPart): Unit = m_Relationships = rels

  def getBytes: Array[Byte] = XMLPart.toBytes(document)
}

object XMLPart {
  def parse(bytes: Array[Byte]): Document = new SAXBuilder().build(new ByteArrayInputStream(bytes))

  /** Raw format, so the text and spacing of the runs are written back exactly. */
  def toBytes(document: Document): Array[Byte] = {
    val baos = new ByteArrayOutputStream
    new XMLOutputter(Format.getRawFormat.setEncoding("UTF-8")).output(document, baos)
    baos.toByteArray
  }
}
