package com.alvator.opc

import java.io.OutputStream
import java.util.zip.{ZipEntry, ZipOutputStream}

import scala.jdk.CollectionConverters._

/**
 * Writes a Package as a zip, "[Content_Types].xml" first (made from the parts when the package has
 * none). The stream is finished but left open.
 */
object ZipWriter {

  def write(pkg: Package, os: OutputStream): Unit = {
    val zos = new ZipOutputStream(os)
    val contentTypes = Option(pkg.getPart(ContentTypes.NAME)).getOrElse(new ContentTypes(pkg))
    val parts = contentTypes :: pkg.getParts().asScala.filterNot(_.name == ContentTypes.NAME).toList
    parts.foreach { part =>
      zos.putNextEntry(new ZipEntry(part.name.stripPrefix("/")))
      zos.write(part.getBytes)
      zos.closeEntry()
    }
    zos.finish()
    zos.flush()
  }
}
