/*
 * Round-trips report designs through RMLSAXOut and RMLSAXUtil.readRML. sample builds a model that
 * has a data source, parameters, a style, a page setup, a group, a table and a box, and write
 * turns any bean into RML text. The tests read that text back and compare it with sameAs and with
 * a second write. Further tests read a gzip and Base64 envelope, damaged input, and a design
 * without metadata that the reader brings up to date.
 */
package com.alvator.report2.raw

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, OutputStreamWriter, StringWriter}
import java.nio.charset.StandardCharsets.UTF_8
import java.util.Base64
import java.util.zip.GZIPOutputStream

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.report2.raw.model._
import com.alvator.sax.EncryptedBean
import com.megginson.sax.XMLWriter

/**
 * Report designs written by RMLSAXOut and read back by RMLSAXUtil (the reader the report wizard
 * uses), plain and in the gzip+Base64 envelope, and older designs brought up to date by Migrator.
 */
class RMLSAXUtilTest {
  import RMLSAXUtilTest._

  @Test def writtenReportReadsBackAsTheSameModel(): Unit = {
    val report = sample()
    val xml = write(report)
    val back = RMLSAXUtil.readRML(new ByteArrayInputStream(xml.getBytes(UTF_8)))
    assertTrue(report.sameAs(back), xml)
    // Writing the read-back model must reproduce the same text, so element order, escaping and
    // formatting all survive a full cycle.
    assertEquals(xml, write(back))

    val field = back.getSection("Main").getDetail.getRawElement(0).asInstanceOf[Field]
    assertEquals("amount", field.getControlSource.getField)
    assertEquals("x = 1;\n  y = <2>;", field.getOnRenderBegin.getText)
    assertEquals("Hello & <World>", back.getParameter("title").getValue)
    // Read-back elements name the read report itself as their resource provider.
    assertSame(back, field.getResourceProvider)
    // The field sets no size of its own, so 480 can only come through its style name "Big"
    // resolving against the read report's styles.
    assertEquals(480, field.getFontSize) // from the style "Big"
  }

  @Test def encryptedEnvelopeIsUnpacked(): Unit = {
    val report = sample()
    val zipped = new ByteArrayOutputStream
    val zout = new GZIPOutputStream(zipped)
    val w = new XMLWriter(new OutputStreamWriter(zout, UTF_8))
    RMLSAXOut.process(w, report, true)
    w.flush()
    // Closing the gzip stream writes its trailer, so the buffer holds a complete archive only
    // after this.
    zout.close()
    val envelope = write(new EncryptedBean(Base64.getMimeEncoder.encodeToString(zipped.toByteArray)))
    // No section markup may appear in clear text inside the envelope.
    assertFalse(envelope.contains("section"))
    val back = RMLSAXUtil.readRML(new ByteArrayInputStream(envelope.getBytes(UTF_8)))
    assertTrue(report.sameAs(back))
  }

  @Test def damagedFilesFailWithIOException(): Unit = {
    // A truncated document, a wrong root element and an envelope body that is not Base64 must each
    // end in IOException, not another exception type.
    for (bad <- List("<report><sections><section name='A'>",
                     "<notareport/>", "<encrypted>not base64 at all!</encrypted>"))
      assertThrows(classOf[java.io.IOException], () => RMLSAXUtil.readRML(new ByteArrayInputStream(bad.getBytes(UTF_8))))
  }

  @Test def olderVersionIsMigrated(): Unit = {
    val old = """<report xmlns="http://www.alvator.com/ElixirReport/RML"><sections>
                |<section name="Cover"/><section name="Body" pageSetup="Letter"/></sections></report>""".stripMargin
    val report = RMLSAXUtil.readRML(new ByteArrayInputStream(old.getBytes(UTF_8)))
    assertEquals(ReportLoader.VERSION, report.getMetadata.getVersion)
    // Worked case: the file defines no page setups, so one is added and the unknown "Letter" on
    // Body becomes DEFAULT_PAGE_SETUP; the sequence is built in section order, Cover then Body.
    assertEquals(1, report.getPageSetupCount)
    assertEquals(Migrator.DEFAULT_PAGE_SETUP, report.getSection("Body").getPageSetup) // unknown setup replaced
    assertEquals(List("Cover", "Body"), (0 until report.getSequenceStepCount).map(report.getSequenceStep(_).getSectionName).toList)

    // a current design keeps its own page setups and sequence
    val current = sample()
    val back = RMLSAXUtil.readRML(new ByteArrayInputStream(write(current).getBytes(UTF_8)))
    // A design already at the current version gets no generated sequence steps and keeps its page
    // setup name A4.
    assertEquals(0, back.getSequenceStepCount)
    assertEquals("A4", back.getSection("Main").getPageSetup)
  }
}

object RMLSAXUtilTest {
  def write(bean: AnyRef): String = {
    val sw = new StringWriter
    val w = new XMLWriter(sw)
    RMLSAXOut.process(w, bean, true)
    // Flushing the XMLWriter before reading the StringWriter makes sure nothing is left inside the
    // writer.
    w.flush()
    sw.toString
  }

  /** A report with a data source, parameters, a style, a page setup and a section with bands. */
  def sample(): RawReport = {
    val r = new RawReport
    r.setName("Sales")
    val md = new Metadata
    md.setVersion(ReportLoader.VERSION)
    r.setMetadata(md)
    val ds = new DataSource
    ds.setName("orders")
    ds.setDataSourceName("/data/orders.ds")
    ds.addParameter(new Parameter("year", "2024"))
    r.addDataSource(ds)
    // The value mixes & and < so the round trip covers escaping.
    r.addParameter(new Parameter("title", "Hello & <World>"))
    val off = new Parameter("hidden", "x")
    // Disabled, so ReportLoaderTest can check that getParameters leaves it out.
    off.setEnabled(false)
    r.addParameter(off)
    val big = new Style
    big.setName("Big")
    val item = new StyleItem
    item.setName("TextElement.FontSize")
    item.setValue("480")
    big.addStyleItem(item)
    r.addStyle(big)
    val ps = new PageSetup
    ps.setName("A4")
    r.addPageSetup(ps)
    val s = new Section
    s.setName("Main")
    s.setDataSource("orders")
    s.setPageSetup("A4")
    r.addSection(s)
    val f = new Field
    f.setLeft(100)
    f.setWidth(2000)
    f.setStyleName("Big")
    f.setControlSource(new ControlSource()); f.getControlSource.setField("amount")
    f.setOnRenderBegin(new Script("javascript", "x = 1;\n  y = <2>;"))
    s.getDetail.addRawElement(f)
    val g = new Group("region")
    s.addGroup(g)
    g.getGroupHeader.addRawElement(new Rectangle)
    val t = new Table
    t.setHeader(new TableHeader)
    t.setBody(new TableBody)
    s.getDetail.addRawElement(t)
    val hb = new HBox
    hb.addCell(new Cell(50))
    s.getPageHeader.addRawElement(hb)
    r
  }
}
