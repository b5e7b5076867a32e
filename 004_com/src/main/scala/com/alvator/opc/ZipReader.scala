package com.alvator.opc

import java.io.InputStream
import java.util.zip.ZipInputStream

import scala.collection.mutable.LinkedHashMap
import scala.jdk.CollectionConverters._

/**
 * Reads a zip (DOCX) into a Package: ".rels" entries become relationships parts, entries whose
 * content type is XML become XML parts (tied to their relationships), and the rest binary parts.
 * Bytes that hold no zip entries give an empty package.
 */
object ZipReader {

  def read(is: InputStream): Package = {
    val entries = LinkedHashMap[String, Array[Byte]]()
    val zis = new ZipInputStream(is)
    Iterator.continually(zis.getNextEntry).takeWhile(_ != null).foreach { entry =>
      if (!entry.isDirectory) entries("/" + entry.getName.stripPrefix("/")) = zis.readAllBytes()
    }

    val (defaults, overrides) = entries.get(ContentTypes.NAME).map(ContentTypes.read).getOrElse((Map.empty[String, String], Map.empty[String, String]))

    val pkg = new Package
    entries.foreach {
      case (name, _) if name == ContentTypes.NAME =>
      case (name, bytes) =>
        val ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase
        val contentType = overrides.getOrElse(name, defaults.getOrElse(ext, "application/octet-stream"))
        val part =
          if (name.endsWith(".rels")) new RelationshipsPart(name, bytes)
          else if (contentType.endsWith("+xml") || contentType.endsWith("/xml")) new XMLPart(name, contentType, XMLPart.parse(bytes))
          else new BinaryPart(name, contentType, bytes)
        pkg.addPart(part)
    }

    pkg.getParts().asScala.toList.foreach {
      case xml: XMLPart =>
        pkg.getPart(RelationshipsPart.nameFor(xml.name)) match {
          case rels: RelationshipsPart => xml.setRelationships(rels)
          case _ =>
        }
      case _ =>
    }
    pkg.addPart(new ContentTypes(pkg))
    pkg
  }
}
