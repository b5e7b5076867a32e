/*
 * Configures the XLSX export pipeline: it sets ".xlsx" as the default extension, picks a logical
 * renderer engine from the report's XLSX render details, and picks a page listener from the
 * generator's mode. The engines are lazy, so each is built on first selection and then reused by
 * this pipeline.
 */
package com.alvator.report2.engine

import com.alvator.arch._

import com.alvator.arch.job.JobLogging
import com.alvator.report2.physical.xlsx.XLSXGenerator
import com.alvator.report2.raw.model._

import nucleus.{MimeType, MimeTypes}

class XLSXPipeline
  extends AbstractPipeline with LoggingHelper2
{
  initFeature("DefaultFileExtension", ".xlsx")

  override def getLogicalRendererEngine(in: Source): LogicalRendererEngine = {
    // Path is used only in log messages and is null when the report has no file object.
    val file = Option(in.getRawReport.getFileObject).map(_.getPath).orNull
    Option(in.getRawReport.getRenderDetails(renderDetailsType.value)) match {
      case Some(rd: RenderDetails) => {
        // Flags are checked in order, so a report marked both Paged and Tree renders Paged.
        if (rd.isSet("Paged")) {
          log.info("Using Paged mode for " + file)
          m_PagedLogicalRenderer

        } else if (rd.isSet("Sectioned")) {
          log.info("Using Sectioned mode for " + file)
          m_SectionedLogicalRenderer

        } else if (rd.isSet("Tree")) {
          log.info("Using Tree mode for " + file)
          m_TreeLogicalRenderer

        } else {
          log.info("Defaulting to Streamed mode for " + file)
          m_StreamedLogicalRenderer
        }
      }
      // A null render-details lookup lands here.
      case None => {
        log.info("No render details, so defaulting to Streamed mode for " + file)
        m_StreamedLogicalRenderer
      }
    }
  } // end def

  /** The MIME type whose render details choose the layout mode. */
  protected def renderDetailsType: MimeType = MimeTypes.XLSX

  /** Chooses the streamed listener when the XLSX generator runs in "streamed" mode. */
  override def getPageListener(out: Result): PageListener = {

    val mode = XLSXGenerator.Mode
    JobLogging.info ("XLSXPipeline", "XLSX file mode: " + mode)
    // Only an exact "streamed" match selects the streamed listener; "Streamed" falls back to the
    // default listener.
    if (mode == "streamed")
      new SXLSXPageListener(out)
    else
      new XLSXPageListener(out)

  } // end def

  lazy val m_StreamedLogicalRenderer = new StreamedLogicalRendererEngine()

  lazy val m_SectionedLogicalRenderer = new SectionedLogicalRendererEngine()

  lazy val m_PagedLogicalRenderer = new PagedLogicalRendererEngine()

  lazy val m_TreeLogicalRenderer = new TreeLogicalRendererEngine()

} // end class
