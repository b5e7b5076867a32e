/*
 * Builds one string-to-string parameter map from inline entries under /Elx/Parameter and files
 * listed under /Elx/ParameterFile, read through the resource loader. File lines are trimmed, blank
 * and #-prefixed lines dropped, the rest split into key and value. A missing node adds an empty
 * map.
 */
package com.alvator.opc.docprocessor

import  cats.implicits._
import  nucleus._

object ParameterReader extends LoggingHelper {

  def readParameters(config: DPConfig, resourceLoader: ResourceLoader): ELX[Map[String, String]] = {

    def paramFilesOrEmpty(optParamFiles: Option[Node]): ELX[Map[String, String]] =
      optParamFiles.map(loadParamFiles(resourceLoader, _))
        .getOrElse(ELX.success(Map.empty[String, String]))

    val a = ELX.success(config.getNode("/Elx/ParameterFile"))
      .flatMap(paramFilesOrEmpty)

    // Inline parameters are merged after file parameters, so an inline key replaces the same key
    // from any file.
    val b = config.getNode("/Elx/Parameter")
      .map(loadParams)
      .getOrElse(ELX.success(Map.empty[String, String]))

    (a, b).mapN(_ ++ _)
  }

  def loadParams(params: Node): ELX[Map[String, String]] =
    ELX.success(params.children.map(c => c.name -> c.getChildText()).toMap)

  def loadParamFiles(resourceLoader: ResourceLoader, paramFiles: Node): ELX[Map[String, String]] =
    // Files merge in listed order, so a later file's value wins for a repeated key.
    paramFiles.children
      .traverse(loadParamFile(resourceLoader, _))
      .map(_.foldLeft(Map.empty[String, String])(_ ++ _))

  def loadParamFile(resourceLoader: ResourceLoader, paramFile: Node): ELX[Map[String, String]] = {
    val name = paramFile.getFullText()
    for {
      _        <- ELX.info(s"Loading parameters $name")
      contents <- resourceLoader.getStringContents(name)
      ret      <- ELX.success(contents.split("\n").map(_.trim).filterNot(ignore).map(keyAndValue).toMap)
    } yield ret
  }

  // A line without '=' becomes a key with an empty value
  def keyAndValue(s: String): (String, String) = {
    // Splits at the first '=' only, so "a = b=c" yields ("a", "b=c").
    val idx = s.indexOf('=')
    if (idx >= 0)
      (s.substring(0, idx).trim, s.substring(idx + 1).trim)
    else
      (s, "")
  }

  def ignore(s: String): Boolean = s.isEmpty || s.startsWith("#")
}
