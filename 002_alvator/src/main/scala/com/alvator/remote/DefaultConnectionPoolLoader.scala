/*
 * Default loader that parses a file as Java properties text and returns its keys and values as an
 * immutable map.
 */
package com.alvator.remote

import java.io.{File, StringReader}
import java.util.Properties
import java.nio.file.Files
import scala.jdk.CollectionConverters._

import com.alvator.arch.{ARM, LoggingHelper2}
import com.alvator.remote.ConnectionPoolLoader.LoaderImplementation

class DefaultConnectionPoolLoader extends LoaderImplementation with LoggingHelper2 {
  def load(file: File): Map[String, String] = {
    log.info(s"Loading ${file.getAbsolutePath}")
    val properties = new Properties()
    // Files.readString decodes the whole file as UTF-8, so properties are parsed from that text.
    val content = Files.readString(file.toPath)
    ARM.run { arm =>
      properties.load(new StringReader(content))
    }
    properties.asScala.toMap
  }
}
