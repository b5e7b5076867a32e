package com.alvator.opc

import scala.collection.mutable.ArrayBuffer
import scala.jdk.CollectionConverters._

import org.jdom.{Document, Element, Namespace}

/** A relationship from a part to a target; the id is given when it is added to a relationships part. */
class Relationship(val relType: String, val target: String, val targetMode: String = null) {
  var id: String = null
  def getId: String = id
  def getType: String = relType
  def getTarget: String = target

  override def toString(): String = s"Relationship($id, $relType, $target)"
}

/**
 * A ".rels" part. The stored XML is read into relationships on first need (fillRelationships);
 * until then the part is written back unchanged.
 */
class RelationshipsPart(name: String, source: Array[Byte]) extends Part(name, RelationshipsPart.CONTENT_TYPE) {
  import RelationshipsPart._

  private val m_Relationships = ArrayBuffer[Relationship]()
  private var m_Filled = source == null

  def fillRelationships(): Unit =
    if (!m_Filled) {
      m_Filled = true
      val root = XMLPart.parse(source).getRootElement
      root.getChildren("Relationship", NS).asScala.collect { case e: Element => e }.foreach { e =>
        val r = new Relationship(e.getAttributeValue("Type"), e.getAttributeValue("Target"), e.getAttributeValue("TargetMode"))
        r.id = e.getAttributeValue("Id")
        m_Relationships += r
      }
    }

  def getRelationships: List[Relationship] = {
    fillRelationships()
    m_Relationships.toList
  }

  def getRelationship(id: String): Option[Relationship] = getRelationships.find(_.id == id)

  /** Adds the relationship under the next free "rIdN" and returns that id. */
  def addRelationship(r: Relationship): String = {
    fillRelationships()
    val ids = m_Relationships.map(_.id).toSet
    r.id = Iterator.from(m_Relationships.size + 1).map("rId" + _).find(id => !ids.contains(id)).get
    m_Relationships += r
    r.id
  }

  def getBytes: Array[Byte] =
    if (!m_Filled) source
    else {
      val root = new Element("Relationships", NS)
      m_Relationships.foreach { r =>
        val e = new Element("Relationship", NS)
        e.setAttribute("Id", r.id)
        e.setAttribute("Type", r.relType)
        e.setAttribute("Target", r.target)
        if (r.targetMode != null) e.setAttribute("TargetMode", r.targetMode)
        root.addContent(e)
      }
      XMLPart.toBytes(new Document(root))
    }
}

object RelationshipsPart {
  val CONTENT_TYPE = "application/vnd.openxmlformats-package.relationships+xml"
  val NS = Namespace.getNamespace("http://schemas.openxmlformats.org/package/2006/relationships")

  /** The relationships part name of a source part: "/word/document.xml" gives "/word/_rels/document.xml.rels". */
  def nameFor(partName: String): String = {
    val idx = partName.lastIndexOf('/')
    partName.substring(0, idx + 1) + "_rels/" + partName.substring(idx + 1) + ".rels"
  }
}
