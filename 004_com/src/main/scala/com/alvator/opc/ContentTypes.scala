package com.alvator.opc

import scala.jdk.CollectionConverters._

import org.jdom.{Document, Element, Namespace}

/**
 * The "[Content_Types].xml" part, written from the parts the package holds when it is saved: a
 * default for the ".rels" and ".xml" extensions and an override for every other part.
 */
class ContentTypes(pkg: Package) extends Part(ContentTypes.NAME, "application/xml") {
  import ContentTypes._

  def getBytes: Array[Byte] = {
    val root = new Element("Types", NS)
    def default(ext: String, ct: String) = {
      val e = new Element("Default", NS)
      e.setAttribute("Extension", ext)
      e.setAttribute("ContentType", ct)
      root.addContent(e)
    }
    default("rels", RelationshipsPart.CONTENT_TYPE)
    default("xml", "application/xml")
    pkg.getParts().asScala.filterNot(_.isInstanceOf[ContentTypes]).foreach { part =>
      val isDefault = part.contentType == null ||
        (part.name.endsWith(".rels") && part.contentType == RelationshipsPart.CONTENT_TYPE)
      if (!isDefault) {
        val e = new Element("Override", NS)
        e.setAttribute("PartName", part.name)
        e.setAttribute("ContentType", part.contentType)
        root.addContent(e)
      }
    }
    XMLPart.toBytes(new Document(root))
  }
}

object ContentTypes {
  val NAME = "/[Content_Types].xml"
  val NS = Namespace.getNamespace("http://schemas.openxmlformats.org/package/2006/content-types")

  /** Reads the defaults (extension to type) and overrides (part name to type) of a stored "[Content_Types].xml". */
  def read(bytes: Array[Byte]): (Map[String, String], Map[String, String]) = {
    val children = XMLPart.parse(bytes).getRootElement.getChildren.asScala.collect { case e: Element => e }.toList
    val defaults = children.filter(_.getName == "Default")
      .map(e => e.getAttributeValue("Extension").toLowerCase -> e.getAttributeValue("ContentType")).toMap
    val overrides = children.filter(_.getName == "Override")
      .map(e => e.getAttributeValue("PartName") -> e.getAttributeValue("ContentType")).toMap
    (defaults, overrides)
  }
}
