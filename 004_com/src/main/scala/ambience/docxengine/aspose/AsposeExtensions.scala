/*
 * Turns an OPC package into an Aspose Words document, runs a list of document-changing steps over
 * it in order, and saves the result to the output stream. The save format comes from the
 * "mimeType" parameter. The steps are built inside ELX: HTML replacements come first, then an
 * optional resize, then the merge. When Aspose is disabled, the package is written straight to the
 * output unchanged.
 */
package ambience
package docxengine
package aspose

import java.io._
import cats.implicits._
import com.aspose.words.{Document, SaveFormat}
import com.alvator.arch.{ARM, LoggingHelper2}
import com.alvator.opc.docprocessor.{DPConfig, Merge, ResourceLoader}
import com.alvator.opc.{Package => OPCPackage, ZipWriter => ContentWriter}
import nucleus.param.Template
import nucleus.{ELX, LoggingHelper, MimeTypes}

object AsposeExtensions extends LoggingHelper2 with LoggingHelper {
  type Flow = Document => Document

  def run(resourceLoader: ResourceLoader, config: DPConfig, pkg: OPCPackage, params: Map[String, String],
          os: OutputStream): ELX[Unit] =
    if (AsposeWords.asposeEnabled) {
      val doc = packageToDoc(pkg)
      for {
        steps    <- buildSteps(resourceLoader, config, params)
        // Steps run in list order, and most of them are wrapped by inPlace, so the same Document
        // instance is passed from step to step.
        finalDoc <- ELX.success(steps.foldLeft(doc)((in, step) => step(in)))
        _        <- ELX.success {
                      val mimeType = params.getOrElse("mimeType", MimeTypes.DOCX.value)
                      // Any mimeType other than PDF or XPS, including an unknown value, falls back
                      // to DOCX.
                      val saveFormat = if (MimeTypes.PDF.value == mimeType) SaveFormat.PDF
                                       else if (MimeTypes.XPS.value == mimeType) SaveFormat.XPS
                                       else SaveFormat.DOCX
                      log.info(s"Saving as $mimeType")
                      finalDoc.save(os, saveFormat)
                      ()
                    }
      } yield ()
    }
    else {
      // Aspose is not available, so the package is written out unchanged
      ELX.success(ContentWriter.write(pkg, os))
    }

  def buildSteps(resourceLoader: ResourceLoader, config: DPConfig,
                 params: Map[String, String]): ELX[List[Flow]] = for {
      rc       <- ELX.requestContext
      // In each pair, the first element is the replacement target passed to AsposeReplace, and the
      // second names the resource that ReplacementLoader loads.
      replace  <- config.getAsposeReplacements.toList.traverse(buildReplacement(resourceLoader, params))
      resize   <- ELX.success(if (config.getAsposeResize) List(inPlace(AsposeResize.run) _) else Nil)
      merge    <- ELX.success(List(Merge.run(rc, config, params) _))
      // Merge is kept last, so it runs after all replacements and the resize.
      steps    <- ELX.success(replace.flatten ::: resize ::: merge)
    } yield steps

  def buildReplacement(rl: ResourceLoader, params: Map[String, String])(pair: (String, String)): ELX[Option[Flow]] = for {
      html  <- ELX.catchAll(ReplacementLoader.run(rl, pair._2, params))
    } yield {
      // Parameter values are HTML-escaped before substitution, so a value like "a<b" lands in the
      // HTML as "a&lt;b".
      val s = Template(html).substitute(safeHtmlParams(params).lift)
      val p = (doc: Document) => AsposeReplace.run(pair._1, s)(doc) : Unit
      // This always yields Some, so the flatten in buildSteps drops nothing from this path.
      Some(inPlace(p) _)
    }

  def safeHtmlParams(params: Map[String, String]): Map[String, String] = {
    params.map { case (k, v) => (k, safeHtml(v)) }
  }

  /**
   * & must be replaced first, otherwise the & in the entities added by the later replacements
   * would be escaped again ("<" would become "&amp;lt;" instead of "&lt;").
   */
  def safeHtml(s: String): String = {
    s.replace("&", "&amp;").
      replace("<", "&lt;").
      replace(">", "&gt;").
      replace("'", "&apos;").
      replace("\"", "&quot;")
  }

  /**
   * Adapts a mutating function to Flow by returning the same document it was given.
   */
  def inPlace(fn: Document=>Unit)(doc: Document): Document = {
    fn(doc)
    doc
  }

  def packageToDoc(pkg: OPCPackage): Document = {
    val baos = new ByteArrayOutputStream
    // The package is serialized into memory so that Aspose can parse it as a DOCX stream, which
    // means the whole file is held as bytes.
    ARM.run(arm => ContentWriter.write(pkg, baos))
    log.info(s"document currently holds ${baos.size()} bytes")
    bytesToDoc(baos.toByteArray)
  }

  def bytesToDoc(bytes: Array[Byte]): Document =
    new Document(new ByteArrayInputStream(bytes))
}
