/*
 * Receives paging callbacks and forwards each page sequence and page to a DOCX generator. When at
 * least one page was rendered, it finishes the document and writes it to the result's output
 * stream.
 */
package com.alvator.report2.engine

import java.io.IOException

import com.alvator.arch.ARM
import com.alvator.report2.RenderException
import com.alvator.report2.logical.LogicalRenderContext
import com.alvator.report2.logical.model.Page
import com.alvator.report2.logical.model.PageSequence
import com.alvator.report2.physical.docx.DocxGenerator
import com.alvator.report2.raw.model.RenderDetails

class DocxPageListener(val result:Result) extends PageListener {

  private var pageSource:Option[PageSource] = None
  private var rd:Option[RenderDetails] = None
  /**
   * Lazy, so the generator and its render context are built only on first use.
   */
  private lazy val generator = new DocxGenerator(new LogicalRenderContext(this, result))

  override def startReport(psrc:PageSource): Unit = pageSource = Some(psrc)

  override def startPageSequence(ps:PageSequence): Unit = {
	if(rd.isEmpty) rd = pageSource.map(_.getRenderDetails)
	generator.startPageSequence(ps)
}

  override def addPage(p:Page): Unit = {
	generator.renderPage(p)
}

  override def endPageSequence(ps:PageSequence): Unit = generator.endPageSequence(ps)

  override def endReport(psrc:PageSource): Unit = {
	// With no rendered pages the document is not finished and the result's output stream is never
	// opened.
	if (generator.pageCount > 0) {
	  generator.endReport()
	  try {
		ARM.run { arm =>
		  val os = arm.manage(result.getOutputStream)
		  generator.writeTo(os)
		}
	} catch {
		case ex: IOException =>
		  throw new RenderException("Error writing stream: " + ex, ex)
	}
	}
}

}
