/*
 * Builds a new pipeline for a supported output MIME type and stamps that type on it, so no two
 * calls share a pipeline. The image types all share ImagePipeline and are told apart by a format
 * name and a zip flag.
 */
package com.alvator.report2.engine

import nucleus.{MimeType, MimeTypes}

/** The pipeline for each output format, by MIME type; None for a format no pipeline writes. */
object DefaultPipelineFactory {

  def newPipeline(mimeType: MimeType): Option[Pipeline] = {
    // Typed as AbstractPipeline because setMimeType is called on it below; it widens to
    // Option[Pipeline] on return.
    val pipeline: Option[AbstractPipeline] = mimeType match {
      case MimeTypes.XML         => Some(new XMLPipeline)
      case MimeTypes.RML_LOGICAL => Some(new TreePipeline)
      case MimeTypes.XHTML       => Some(new XHTMLPipeline)
      case MimeTypes.XHTML_ZIP   => Some(new XHTMLZipPipeline)
      case MimeTypes.HTML        => Some(new HTMLPipeline)
      case MimeTypes.HTML_ZIP    => Some(new HTMLZipPipeline)
      case MimeTypes.XLSX        => Some(new XLSXPipeline)
      case MimeTypes.EXCEL       => Some(new XLSPipeline)
      case MimeTypes.PPTX        => Some(new PPTPipeline)
      case MimeTypes.RTF         => Some(new RTFPipeline)
      case MimeTypes.LPT         => Some(new LPTPipeline)
      case MimeTypes.DOCX        => Some(new DocxPipeline)
      case MimeTypes.PDF         => Some(new PDFPipeline)
      case MimeTypes.POSTSCRIPT  => Some(new PostScriptPipeline)
      case MimeTypes.PCL         => Some(new PCLPipeline)
      case MimeTypes.PRINT       => Some(new PrintPipeline)
      case MimeTypes.GLINT       => Some(new GlintPipeline)
      case MimeTypes.CSV         => Some(new CSVPipeline)
      // The flag chooses zipped output: PNG and PNG_ZIP share the format name png and differ only
      // in it, while TIFF, BMP and WBMP are matched only in their zipped forms.
      case MimeTypes.PNG         => Some(new ImagePipeline("png", false))
      case MimeTypes.JPEG        => Some(new ImagePipeline("jpeg", false))
      case MimeTypes.PNG_ZIP     => Some(new ImagePipeline("png", true))
      case MimeTypes.JPEG_ZIP    => Some(new ImagePipeline("jpeg", true))
      case MimeTypes.TIFF_ZIP    => Some(new ImagePipeline("tiff", true))
      case MimeTypes.BMP_ZIP     => Some(new ImagePipeline("bmp", true))
      case MimeTypes.WBMP_ZIP    => Some(new ImagePipeline("wbmp", true))
      case MimeTypes.SVG_ZIP     => Some(new SVGZipPipeline)
      case _                     => None
    }
    // Stamps the type the caller asked for, so a class that serves several types, like
    // ImagePipeline, records which one it serves; None skips this.
    pipeline.foreach(_.setMimeType(mimeType))
    pipeline
  }
}
