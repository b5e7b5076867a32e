/*
 * Checks that the print parameters of a RenderDetails become javax.print request attributes
 * through PrinterUtil.getAttributes, and that PrintAttribute.create turns a setting's name and
 * value into its typed attribute, or into null where no such setting exists.
 */
package com.alvator.report2.engine

import com.alvator.report2.print.{PrintAttribute, PrintSides}
import com.alvator.report2.raw.model.{Parameter, RenderDetails}
import javax.print.attribute.standard.{Copies, MediaSizeName, PageRanges, Sides, SheetCollate}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class PrinterUtilTest {

  @Test
  def printRenderDetailsBecomePrintRequestAttributes(): Unit = {
    val rd = new RenderDetails()
    rd.setMimeType("application/x-print")
    // Eight parameters go in, and only five attributes are expected back: the printer name, the
    // dialog flag and the quality "Best" are all left out.
    Seq("PrinterName" -> "No such printer", "ShowPrintDialog" -> "Yes", "Media" -> "iso-a4", "Copies" -> "2",
      "Sides" -> "TwoSidedLongEdge", "PageRanges" -> "1-2,5", "SheetCollate" -> "No", "PrintQuality" -> "Best")
      .foreach { case (k, v) => rd.addParameter(new Parameter(k, v)) }
    val set = PrinterUtil.getAttributes(rd)
    assertEquals(new Copies(2), set.get(classOf[Copies]))
    assertEquals(Sides.TWO_SIDED_LONG_EDGE, set.get(classOf[Sides]))
    assertEquals(MediaSizeName.ISO_A4, set.get(classOf[javax.print.attribute.standard.Media]))
    assertEquals(new PageRanges("1-2,5"), set.get(classOf[PageRanges]))
    // The value "No" is expected to map to UNCOLLATED.
    assertEquals(SheetCollate.UNCOLLATED, set.get(classOf[SheetCollate]))
    assertEquals(5, set.size, "an unknown quality, the printer name and the dialog flag add nothing")
    assertTrue(PrinterUtil.getMediaSizeNameStrings.contains("iso-a4"))
  }

  @Test
  def printSettingsByName(): Unit = {
    val pa = PrintAttribute.create("Sides", "OneSided")
    assertTrue(pa.isInstanceOf[PrintSides])
    assertEquals("OneSided", pa.getValue)
    // ShowPrintDialog is no print attribute, so create gives null.
    assertNull(PrintAttribute.create("ShowPrintDialog", "Yes"))
    // An unparseable range still yields a PrintAttribute, but its toAttribute gives null.
    assertNull(PrintAttribute.create("PageRanges", "x-y").toAttribute)
  }
}
