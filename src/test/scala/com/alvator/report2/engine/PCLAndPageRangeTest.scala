/*
 * Renders the sales report from PipelinesTest to PCL and to a page-filtered PDF. The PCL test adds
 * render details with printing options, then checks the job's fixed opening escape sequences, its
 * closing form feed and reset, a raster start per page, and at least one row with set dots. The
 * range test renders the PDF twice, without and with a page filter, and compares the page counts
 * and the text.
 */
package com.alvator.report2.engine

import com.alvator.report2.PipelineFactory
import nucleus.MimeTypes
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.io.ByteArrayOutputStream

class PCLAndPageRangeTest {
  import PipelinesTest._

  @Test
  def pclThroughPCLResult(): Unit = {
    val r = report()
    val rd = new com.alvator.report2.raw.model.RenderDetails()
    rd.setMimeType(MimeTypes.PCL.value)
    r.addRenderDetails(rd)
    rd.setParameterValue("Sides", "TwoSidedLongEdge")
    rd.setParameterValue("OffsetX", "1440")
    val bos = new ByteArrayOutputStream()
    new PipelineFactory().newPipeline(MimeTypes.PCL).process(new RMLSource(r, dsm), new PCLResult(bos))
    // ISO-8859-1 maps each byte to exactly one char, so the byte counts in raster commands match
    // string lengths.
    val s = new String(bos.toByteArray, "ISO-8859-1")
    assertTrue(s.startsWith("\u001bE\u001b&l1S\u001b&l720U\u001b&l0Z"), s.take(20))
    assertTrue(s.endsWith("\f\u001bE"))
    assertTrue("\u001b\\*r1A".r.findAllIn(s).size >= 2, "a raster per page")
    // some dots are black
    val rows = "\u001b\\*b(\\d+)W".r.findAllMatchIn(s).map(m => s.substring(m.end, m.end + m.group(1).toInt))
    // Each raster row command carries its byte count before W; that many chars after it are the
    // row's data, and any non-zero char means a dot is set.
    assertTrue(rows.exists(_.exists(_ != 0)))
  }

  @Test
  def pageRangeKeepsOnlyThosePages(): Unit = {
    def pdf(range: String) = {
      val bos = new ByteArrayOutputStream()
      val result = new StreamedResult(bos, MimeTypes.PDF)
      // RESULT_FILTER holds a page range; "2-" keeps pages from the second on, so the filtered
      // document has one page fewer.
      if (range != null) result.setFeature(Result.RESULT_FILTER, range)
      new PipelineFactory().newPipeline(MimeTypes.PDF).process(new RMLSource(report(), dsm), result)
      Loader.loadPDF(bos.toByteArray)
    }
    val all = pdf(null).getNumberOfPages
    val second = pdf("2-")
    assertEquals(all - 1, second.getNumberOfPages)
    val text = new PDFTextStripper().getText(second)
    // Customer1 is matched with a following newline or space so that Customer10 to Customer19
    // don't count; it sits on the dropped first page.
    assertFalse(text.contains("Customer1\n") || text.contains("Customer1 "), text.take(200))
    assertTrue(text.contains(Names.last))
  }
}
