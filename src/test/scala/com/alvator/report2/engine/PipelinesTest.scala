/*
 * Renders one fixed report through the output pipelines PipelineFactory provides and reads each
 * result back with a reader for its format. The companion object builds that report: a 40-row CSV
 * in a temporary file, a TextDataSource over it, and a RawReport with one section whose header,
 * detail fields and page footer sit on a short page, so the output spans pages. dsm resolves only
 * /sales.ds; render sends a report through a pipeline into a byte array, and renderWith first adds
 * render details for the format. Tests check the content with assertAllRecords and check format
 * details such as paging, encodings, passwords, zip entries and print behaviour.
 */
package com.alvator.report2.engine

import com.alvator.data2.{DataSchema, DataSourceManager, DataType, IDataSource}
import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.glint.GlintInput
import com.alvator.glint.xml.GlintOutputXML
import com.alvator.report2.{PipelineFactory, RenderException}
import com.alvator.report2.raw.model._
import com.megginson.sax.XMLWriter
import nucleus.{CurrentUser, DefaultRequestContext, EmptyConfig, MimeType, MimeTypes, SystemClock, SystemContext}
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.xslf.usermodel.{XMLSlideShow, XSLFTextShape}
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.extractor.XWPFWordExtractor
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, StringWriter}
import java.util.zip.ZipInputStream
import javax.print.{Doc, DocPrintJob, PrintException, PrintService, PrintServiceLookup}
import scala.jdk.CollectionConverters._

object PipelinesTest {
  /**
   * Customer1 to Customer40. Record i, counted from zero, gets amount (i+1)*10, so Customer3 has
   * 30 and Customer40 has 400.
   */
  val Names = (1 to 40).map(i => s"Customer$i")

  /** A CSV file of 40 records: two pages of detail bands at 600 twips each on a short page. */
  lazy val csv: java.io.File = {
    // Made once per JVM on first use and deleted on exit; the first line is the header
    // name,amount.
    val f = java.io.File.createTempFile("sales", ".csv")
    f.deleteOnExit()
    java.nio.file.Files.writeString(f.toPath, ("name,amount" +: Names.zipWithIndex.map { case (n, i) => s"$n,${(i + 1) * 10}" }).mkString("\n"))
    f
  }

  /**
   * Both columns are typed STRING; the spec names the source sales and sets its url to the
   * temporary CSV.
   */
  def dataSource(): IDataSource = new TextDataSource(new DataSchema(false, Array("name", "amount"),
    Array(DataType.STRING, DataType.STRING)), TextDataSource.EmptySpec.copy(name = "sales", url = csv.getPath))

  /**
   * A Field bound to a data field, 300 twips high at the top of its band, at the given left edge
   * and width.
   */
  def field(name: String, left: Int, width: Int): Field = {
    val f = new Field()
    val cs = new ControlSource()
    cs.setField(name)
    cs.setType("Field")
    f.setControlSource(cs)
    f.setLeft(left); f.setTop(0); f.setWidth(width); f.setHeight(300)
    f
  }

  /**
   * Reuses field with no field name and switches the control source to literal text, which may
   * hold ${PageNumber} as the footer's does.
   */
  def text(t: String): Field = {
    val f = field(null, 0, 6000)
    f.getControlSource.setType("Text")
    f.getControlSource.setText(t)
    f
  }

  /**
   * Builds a fresh report on each call, so tests can change its page setup or sections without
   * touching the others.
   */
  def report(): RawReport = {
    val r = new RawReport()
    r.setName("Sales")
    val ps = new PageSetup()
    // The page is 11906 by 14000 twips with 720-twip top and bottom margins. Forty detail bands of
    // 600 twips need 24000, more than one page, so the paged formats give at least two pages.
    ps.setName("Short"); ps.setWidth(11906); ps.setHeight(14000); ps.setTop(720); ps.setBottom(720); ps.setLeft(720)
    // One sheet across; tests that raise this split each report page into that many horizontal
    // slices.
    ps.setHorizontalPageCount(1)
    r.addPageSetup(ps)
    val ds = new DataSource()
    // The report's data source sales refers to /sales.ds, the only name dsm answers.
    ds.setName("sales"); ds.setDataSourceName("/sales.ds")
    r.addDataSource(ds)
    val s = new Section()
    s.setName("Main"); s.setDataSource("sales"); s.setPageSetup("Short")
    val header = new SectionHeader(); header.setHeight(600); header.addRawElement(text("Sales Report"))
    val detail = new Detail(); detail.setHeight(600)
    detail.addRawElement(field("name", 0, 3000)); detail.addRawElement(field("amount", 4000, 2000))
    val footer = new PageFooter(); footer.setHeight(400); footer.addRawElement(text("Page ${PageNumber}"))
    s.setSectionHeader(header); s.setDetail(detail); s.setPageFooter(footer)
    r.addSection(s)
    r
  }

  /**
   * Any other name gives null; each call builds a new TextDataSource over the CSV.
   */
  val dsm: DataSourceManager = new DataSourceManager {
    override def getDataSource(context: DataSourceManager, name: String): IDataSource =
      if (name == "/sales.ds") dataSource() else null
  }

  /** The report (the sales report by default) rendered as the type, its data sources those of sources. */
  def render(mime: MimeType, r: RawReport = report(), sources: DataSourceManager = dsm): Array[Byte] = {
    // The output is gathered in memory and returned whole after process ends.
    val bos = new ByteArrayOutputStream()
    new PipelineFactory().newPipeline(mime).process(new RMLSource(r, sources), new StreamedResult(bos, mime))
    bos.toByteArray
  }

  /**
   * Checks the title, every customer name, and 400, the last amount.
   */
  def assertAllRecords(text: String): Unit = {
    assertTrue(text.contains("Sales Report"), text.take(300))
    Names.foreach(n => assertTrue(text.contains(n), n))
    assertTrue(text.contains("400"))
  }
}

class PipelinesTest {
  import PipelinesTest._

  @Test
  def xml(): Unit = {
    val s = new String(render(MimeTypes.XML), "UTF-8")
    assertAllRecords(s)
    assertFalse(s.contains("<page number=\"2\""), "without XML render details the output is streamed")
    // Without render details the XML is streamed with no page elements; Paged=Yes splits it at the
    // page height, and the footer then shows Page 2.
    val paged = new String(renderWith(MimeTypes.XML, "Paged" -> "Yes"), "UTF-8")
    assertAllRecords(paged)
    assertTrue(paged.contains("<page number=\"2\""), "paged at the page height")
    assertTrue(paged.contains("Page 2"))
  }

  @Test
  def logicalTree(): Unit = {
    val s = new String(render(MimeTypes.RML_LOGICAL), "UTF-8")
    assertAllRecords(s)
    // The report sets no font, so Arial at size 10 is what the logical tree gives for its elements
    // when none is set.
    assertTrue(s.contains("font-name=\"Arial\" font-size=\"10\""), s.take(500))
  }

  @Test
  def xhtml(): Unit = {
    val s = new String(render(MimeTypes.XHTML), "UTF-8")
    assertAllRecords(s)
    assertTrue(s.contains("http://www.w3.org/1999/xhtml"))
  }

  @Test
  def xhtmlZip(): Unit = {
    val zin = new ZipInputStream(new ByteArrayInputStream(render(MimeTypes.XHTML_ZIP)))
    // The zip's first entry is index.xhtml, which holds the whole report.
    assertEquals("index.xhtml", zin.getNextEntry.getName)
    assertAllRecords(new String(zin.readAllBytes(), "UTF-8"))
  }

  @Test
  def xlsx(): Unit = {
    val wb = new XSSFWorkbook(new ByteArrayInputStream(render(MimeTypes.XLSX)))
    val cells = wb.getSheetAt(0).asScala.flatMap(_.asScala).map(c => c.toString).toList
    assertAllRecords(cells.mkString("\n"))
    // Amounts land in numeric cells: 400 must appear as a NUMERIC cell of 400.0, even though the
    // data source types the column as STRING.
    assertTrue(wb.getSheetAt(0).asScala.flatMap(_.asScala).exists(c => c.getCellType == org.apache.poi.ss.usermodel.CellType.NUMERIC && c.getNumericCellValue == 400.0))
  }

  @Test
  def xlsxKeepsColumnsWhenALaterPageHasATextFurtherLeft(): Unit = {
    val r = report()
    val s = r.getSection(0)
    // Every element of the header, detail and page footer moves 1000 twips right. The new section
    // footer stays at 0 and appears late in the output, so it is the leftmost text met on a later
    // page.
    Seq(s.getSectionHeader, s.getDetail, s.getPageFooter).foreach(_.getRawElementIterator.asScala.foreach(e => e.setLeft(e.getLeft + 1000)))
    val footer = new SectionFooter(); footer.setHeight(400); footer.addRawElement(text("End")) // at 0, on the last page only
    s.setSectionFooter(footer)
    // Paged=Yes makes the workbook page by page, so the footer's text is met after the names have
    // been placed.
    val rd = new RenderDetails(); rd.setMimeType(MimeTypes.XLSX.value); rd.addParameter(new Parameter("Paged", "Yes"))
    r.addRenderDetails(rd)
    val wb = new XSSFWorkbook(new ByteArrayInputStream(render(MimeTypes.XLSX, r)))
    val columns = wb.getSheetAt(0).asScala.flatMap(_.asScala).filter(_.toString.startsWith("Customer")).map(_.getColumnIndex).toSet
    assertEquals(Set(0), columns, "the names stay in one column on every page")
  }

  @Test
  def docx(): Unit = {
    val doc = new XWPFDocument(new ByteArrayInputStream(render(MimeTypes.DOCX)))
    assertAllRecords(new XWPFWordExtractor(doc).getText)
  }

  @Test
  def pdf(): Unit = {
    val doc = Loader.loadPDF(render(MimeTypes.PDF))
    assertTrue(doc.getNumberOfPages >= 2)
    val t = new PDFTextStripper().getText(doc)
    assertAllRecords(t)
  }

  @Test
  def postScript(): Unit = {
    val rc = DefaultRequestContext(SystemContext("render-test"), SystemClock, EmptyConfig)
    // PostScript rendering runs inside a request context built from a system context, the system
    // clock and an empty config.
    val bytes = CurrentUser.withRequestContext(rc)(render(MimeTypes.POSTSCRIPT))
    val s = new String(bytes, "ISO-8859-1")
    assertTrue(s.startsWith("%!PS"), s.take(40))
    assertTrue(s.contains("%%Page: 2"), "one PostScript page per report page")
  }

  @Test
  def postScriptPrintsEveryHorizontalSlice(): Unit = {
    val r = report()
    // Two slices per page. The page count is compared with a Glint render of the unchanged report,
    // whose vertical pagination is the same.
    r.getPageSetup(0).setHorizontalPageCount(2)
    val bos = new ByteArrayOutputStream()
    val rc = DefaultRequestContext(SystemContext("render-test"), SystemClock, EmptyConfig)
    CurrentUser.withRequestContext(rc)(new PipelineFactory().newPipeline(MimeTypes.POSTSCRIPT)
      .process(new RMLSource(r, dsm), new StreamedResult(bos, MimeTypes.POSTSCRIPT)))
    val s = new String(bos.toByteArray, "ISO-8859-1")
    // (?m) lets ^ match at each line start, so only %%Page: comments that begin a line count.
    val pages = "(?m)^%%Page: ".r.findAllIn(s).size
    val glint = new GlintResult()
    new PipelineFactory().newPipeline(MimeTypes.GLINT).process(new RMLSource(report(), dsm), glint)
    assertEquals(2 * glint.getEye.getPageCount, pages, "two slices for each page")
  }

  @Test
  def postScriptThatCannotBeWrittenFails(): Unit = {
    // Every write throws IOException as a full disk would, and the pipeline must surface that as
    // RenderException.
    val full = new java.io.OutputStream { def write(b: Int): Unit = throw new java.io.IOException("No space left on device") }
    val rc = DefaultRequestContext(SystemContext("render-test"), SystemClock, EmptyConfig)
    assertThrows(classOf[RenderException], () => CurrentUser.withRequestContext(rc)(new PipelineFactory()
      .newPipeline(MimeTypes.POSTSCRIPT).process(new RMLSource(report(), dsm), new StreamedResult(full, MimeTypes.POSTSCRIPT))))
  }

  @Test
  def printerFailingWhileTheReportRunsAheadEndsIt(): Unit = {
    // Builds a dynamic proxy of the interface. Calls are matched by method name and arguments, and
    // any call the partial function doesn't cover returns null.
    def proxy[T](c: Class[T])(f: PartialFunction[(String, Array[AnyRef]), AnyRef]): T = java.lang.reflect.Proxy.newProxyInstance(
      c.getClassLoader, Array[Class[?]](c), (_, m, a) => f.applyOrElse((m.getName, a), _ => null)).asInstanceOf[T]
    // Set inside the timeout block, because assertTimeoutPreemptively runs its body on another
    // thread, and that thread does the rendering.
    var producer: Thread = null
    // takes the first page, then jams once the report waits for room in the print queue
    val job = proxy(classOf[DocPrintJob]) { case ("print", a) =>
      // print reads the first page's format, then polls every 10 ms until the rendering thread is
      // WAITING inside ArrayBlockingQueue, and only then throws, so the failure arrives while the
      // report is still producing pages.
      a(0).asInstanceOf[Doc].getPrintData.asInstanceOf[java.awt.print.Pageable].getPageFormat(0)
      while (producer.getState != Thread.State.WAITING || !producer.getStackTrace.exists(_.getClassName.endsWith("ArrayBlockingQueue")))
        Thread.sleep(10)
      throw new PrintException("Paper jam")
    }
    // lazy so that equals can compare against the proxy itself; equals and hashCode are answered
    // so the lookup can hold it as a service.
    lazy val printer: PrintService = proxy(classOf[PrintService]) {
      case ("getName", _) => "Jamming printer"
      case ("createPrintJob", _) => job
      case ("equals", a) => Boolean.box(a(0) eq printer)
      case ("hashCode", _) => Int.box(1)
    }
    // Registering the proxy lets the PrinterName parameter below find it by name.
    PrintServiceLookup.registerService(printer)
    val r = report()
    r.getPageSetup(0).setHeight(2500); r.getPageSetup(0).setHorizontalPageCount(3) // 41 pages, three sheets wide
    val rd = new RenderDetails(); rd.setMimeType(MimeTypes.PRINT.value); rd.addParameter(new Parameter("PrinterName", "Jamming printer"))
    r.addRenderDetails(rd)
    val rc = DefaultRequestContext(SystemContext("render-test"), SystemClock, EmptyConfig)
    // The 60-second limit turns a producer that stays blocked after the printer fails into a test
    // failure instead of a hang.
    assertTimeoutPreemptively(java.time.Duration.ofSeconds(60), () => {
      producer = Thread.currentThread()
      assertThrows(classOf[RenderException], () => CurrentUser.withRequestContext(rc)(new PipelineFactory()
        .newPipeline(MimeTypes.PRINT).process(new RMLSource(r, dsm), new PrintResult(new ByteArrayOutputStream()))))
    })
  }

  @Test
  def printOfAPageRangeEndsWhenTheReportRunsPastIt(): Unit = {
    // Runs only without a default printer, so the print goes to the stream given to PrintResult.
    org.junit.jupiter.api.Assumptions.assumeTrue(PrintServiceLookup.lookupDefaultPrintService() == null)
    val r = report()
    r.getPageSetup(0).setHeight(2500); r.getPageSetup(0).setHorizontalPageCount(3) // 41 pages, three sheets wide
    // PageRanges 1-3 with three slices per page selects the three sheets of the first report page;
    // the timeout checks that rendering ends once it is past the range.
    val rd = new RenderDetails(); rd.setMimeType(MimeTypes.PRINT.value); rd.addParameter(new Parameter("PageRanges", "1-3"))
    r.addRenderDetails(rd)
    val bos = new ByteArrayOutputStream()
    val rc = DefaultRequestContext(SystemContext("render-test"), SystemClock, EmptyConfig)
    val ps = assertTimeoutPreemptively(java.time.Duration.ofSeconds(60), () => CurrentUser.withRequestContext(rc) {
      new PipelineFactory().newPipeline(MimeTypes.PRINT).process(new RMLSource(r, dsm), new PrintResult(bos))
      new String(bos.toByteArray, "ISO-8859-1")
    })
    assertEquals(3, "(?m)^%%Page: ".r.findAllIn(ps).size, "the three sheets of the first page")
  }

  @Test
  def xlsxWithPassword(): Unit = {
    // The encrypted workbook comes as an OLE2 container, and the password is given with spaces
    // around it.
    val fs = new org.apache.poi.poifs.filesystem.POIFSFileSystem(new ByteArrayInputStream(renderWith(MimeTypes.XLSX, "Password" -> " secret ")))
    val info = new org.apache.poi.poifs.crypt.EncryptionInfo(fs)
    val d = org.apache.poi.poifs.crypt.Decryptor.getInstance(info)
    assertFalse(d.verifyPassword("wrong"))
    assertTrue(d.verifyPassword("secret"), "the password is trimmed")
    val wb = new XSSFWorkbook(d.getDataStream(fs))
    assertAllRecords(wb.getSheetAt(0).asScala.flatMap(_.asScala).map(_.toString).mkString("\n"))
  }

  @Test
  def print(): Unit = {
    // with a printer set up the print would go to it: only a machine without one (as CI) runs this
    org.junit.jupiter.api.Assumptions.assumeTrue(javax.print.PrintServiceLookup.lookupDefaultPrintService() == null)
    nucleus.Elixir.registerInstance[nucleus.Config](nucleus.ConfigFactory.load())
    val bos = new ByteArrayOutputStream()
    new PipelineFactory().newPipeline(MimeTypes.PRINT).process(new RMLSource(report(), dsm), new PrintResult(bos))
    val s = new String(bos.toByteArray, "ISO-8859-1")
    assertTrue(s.startsWith("%!PS"), "without a printer the print goes to the stream print service")
    assertTrue(s.contains("%%Page: 2"))
  }

  @Test
  def glint(): Unit = {
    // GlintResult holds the rendered pages; each is replayed into an XML writer so the text can be
    // checked.
    val result = new GlintResult()
    new PipelineFactory().newPipeline(MimeTypes.GLINT).process(new RMLSource(report(), dsm), result)
    val eye = result.getEye
    assertTrue(eye.getPageCount >= 2)
    val w = new StringWriter()
    val xml = new GlintOutputXML(new XMLWriter(w))
    (1 to eye.getPageCount).foreach(p => eye.getPage(p, xml))
    xml.close()
    assertAllRecords(w.toString)
  }

  @Test
  def csv(): Unit = {
    val s = new String(render(MimeTypes.CSV), "UTF-8")
    assertAllRecords(s)
    // Default output separates values with commas and ends rows with CRLF: the third row is
    // Customer3,30.
    assertTrue(s.contains("Customer3,30\r\n"), s.take(200))
    // the render wizard's CSV options
    val t = new String(renderWith(MimeTypes.CSV, "Separator" -> "Semicolon", "Qualifier" -> "None", "Encoding" -> "UTF-16"), "UTF-16")
    // With the wizard's options, the separator is a semicolon, there is no qualifier, and the
    // bytes decode as UTF-16.
    assertTrue(t.contains("Customer3;30\r\n"), t.take(200))
  }

  @Test
  def images(): Unit = {
    val png = javax.imageio.ImageIO.read(new ByteArrayInputStream(render(MimeTypes.PNG)))
    // The width in pixels is the page width in twips divided by 20: 11906 / 20 = 595.
    assertEquals(11906 / 20, png.getWidth)
    // All pages are stacked in one PNG, so the height is at least two page heights: 2 * 14000 / 20
    // = 1400.
    assertTrue(png.getHeight >= 2 * 14000 / 20, "pages stacked")
    val zin = new ZipInputStream(new ByteArrayInputStream(render(MimeTypes.JPEG_ZIP)))
    // JPEG_ZIP holds one image per page, named page1.jpg, page2.jpg and so on.
    assertEquals("page1.jpg", zin.getNextEntry.getName)
    assertNotNull(javax.imageio.ImageIO.read(new ByteArrayInputStream(zin.readAllBytes())))
    assertEquals("page2.jpg", zin.getNextEntry.getName)
  }

  @Test
  def svgZip(): Unit = {
    val zin = new ZipInputStream(new ByteArrayInputStream(render(MimeTypes.SVG_ZIP)))
    assertEquals("page1.svg", zin.getNextEntry.getName)
    val svg = new String(zin.readAllBytes(), "UTF-8")
    assertTrue(svg.contains("<svg"))
    assertTrue(svg.contains("Customer1"), svg.take(300))
  }

  /** Renders the report with render details of the given parameters for the format. */
  def renderWith(mime: MimeType, params: (String, String)*): Array[Byte] = {
    // Each pair becomes a Parameter of render details for this type on a fresh report, which
    // render then processes as usual.
    val rd = new RenderDetails()
    rd.setMimeType(mime.value)
    params.foreach { case (k, v) => rd.addParameter(new Parameter(k, v)) }
    val r = report()
    r.addRenderDetails(rd)
    render(mime, r)
  }

  @Test
  def xls(): Unit = {
    val wb = new HSSFWorkbook(new ByteArrayInputStream(render(MimeTypes.EXCEL)))
    assertAllRecords(wb.getSheetAt(0).asScala.flatMap(_.asScala).map(_.toString).mkString("\n"))
  }

  @Test
  def pptx(): Unit = {
    val show = new XMLSlideShow(new ByteArrayInputStream(render(MimeTypes.PPTX)))
    assertTrue(show.getSlides.size >= 2, "a slide for each page")
    assertAllRecords(show.getSlides.asScala.flatMap(_.getShapes.asScala).collect { case t: XSLFTextShape => t.getText }.mkString("\n"))
  }

  @Test
  def rtf(): Unit = {
    val bytes = renderWith(MimeTypes.RTF, "Author" -> "Ann {A}", "Company" -> "Acme", "Comments" -> "Monthly")
    val s = new String(bytes, "US-ASCII")
    // Author, company and comments go into the info group, with braces in values escaped by
    // backslashes: Ann {A} becomes Ann \{A\}.
    assertTrue(s.contains("{\\info{\\author Ann \\{A\\}}{\\company Acme}{\\doccomm Monthly}}"), s.take(200))
    assertTrue(s.contains("\\page"), "a page break between pages")
    val doc = new javax.swing.text.DefaultStyledDocument()
    // RTFEditorKit reads the bytes back into a Swing document so the text can be checked as plain
    // text.
    new javax.swing.text.rtf.RTFEditorKit().read(new ByteArrayInputStream(bytes), doc, 0)
    assertAllRecords(doc.getText(0, doc.getLength))
  }

  @Test
  def lpt(): Unit = {
    val s = new String(renderWith(MimeTypes.LPT, "CharacterWidth" -> "200"), "UTF-8")
    assertAllRecords(s)
    assertTrue(s.split('\f').length >= 2, "a form feed between pages")
    val line = s.linesIterator.find(_.contains("Customer3")).get
    // With CharacterWidth 200, the amount at left 4000 starts 4000 / 200 = 20 characters after the
    // name at left 0.
    assertEquals(4000 / 200, line.indexOf("30") - line.indexOf("Customer3"), line)
  }

  @Test
  def unknownFormatHasNoPipeline(): Unit = {
    // For a type with no pipeline, DefaultPipelineFactory gives None, while PipelineFactory throws
    // PipelineException.
    assertEquals(None, DefaultPipelineFactory.newPipeline(MimeTypes.SWF))
    assertThrows(classOf[PipelineException], () => new PipelineFactory().newPipeline(MimeTypes.SWF))
  }
}
