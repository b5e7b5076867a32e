/*
 * Drives RendererWizard end to end to show that page options reach the written output. render
 * picks a type on the RenderType page, turns preview off and save on to a fresh temp file, lets
 * each test set widgets on the page Next leads to, and finishes. Output is written on the wizard's
 * own threads, so every check reads the file through await, retrying until it parses or 20 seconds
 * pass. The companion's BeforeAll reuses RendererWizardTest's services, installs the sales data
 * source manager and a LocalRepository, and queues error-dialog messages; AfterAll puts back a
 * StandaloneDSM.
 */
package com.alvator.wizard.renderer

import javax.swing.{JCheckBox, JComboBox, JTabbedPane, JTextField}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterAll, BeforeAll, Test}

import java.io.File
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.nio.file.Files
import java.util.zip.ZipInputStream

import com.alvator.SwingTest.{find, onEdt}
import com.alvator.arch.IErrorHandler
import com.alvator.data2.DataSourceManager
import com.alvator.repertoire.StandaloneDSM
import com.alvator.repository.local.LocalRepository
import com.alvator.v2.repository.Repository
import com.alvator.report2.I18N
import com.alvator.report2.engine.PipelinesTest
import com.alvator.ui.wizard.IWizardPage
import nucleus.Elixir
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException

/**
 * The options of the render wizard's XML, PDF and Image pages reach the output, and a type the
 * wizard offers with no pipeline ends in its rendering error.
 */
class RenderOptionsTest {
  import RenderOptionsTest._

  @Test def xmlIsIndentedInItsEncodingOrTransformed(): Unit = {
    val report = PipelinesTest.report()
    // A non-ASCII text in the first section header shows whether the chosen encoding is applied to
    // the XML.
    val umlaut = PipelinesTest.text("Größe")
    umlaut.setLeft(7000); umlaut.setWidth(3000)
    report.getSection(0).getSectionHeader.addRawElement(umlaut)
    val out = render(report, "XML", "sales.xml") { p =>
      find[JCheckBox](p.getComponent, "indented").setSelected(true)
      find[JComboBox[?]](p.getComponent, "encoding").setSelectedItem("ISO-8859-1")
    }
    // Retries until the file, read as ISO-8859-1, contains the closing report tag, so a partly
    // written file is read again instead of being checked.
    val bytes = await(Files.readAllBytes(out.toPath).ensuring(b => new String(b, "ISO-8859-1").contains("</report>")))
    val s = new String(bytes, "ISO-8859-1")
    assertTrue(s.contains("encoding=\"ISO-8859-1\""), s.take(100))
    // The bytes are decoded as ISO-8859-1, so "Größe" reads back intact only if it was written in
    // that encoding; UTF-8 would give two bytes for ö.
    assertTrue(s.contains("Größe"), "written in ISO-8859-1")
    // A newline followed by four spaces before a page element shows that indenting is on.
    assertTrue(s.contains("\n    <page "), s.take(300))

    val xsl = Files.createTempFile("names", ".xsl")
    // The stylesheet writes each text element's value followed by ";" as plain text, so the output
    // is one line of values.
    Files.writeString(xsl, """<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
      |<xsl:output method="text"/><xsl:template match="/"><xsl:for-each select="//text"><xsl:value-of select="."/>;</xsl:for-each></xsl:template>
      |</xsl:stylesheet>""".stripMargin)
    val t = render(report, "XML", "names.txt") { p =>
      find[JTextField](p.getComponent, "xslt").setText(xsl.toString)
      find[JCheckBox](p.getComponent, "xslt-enabled").setSelected(true)
    }
    // Waits for "Customer40;400;" to appear, which shows that the transformed output has reached
    // that record.
    val text = await(Files.readString(t.toPath).ensuring(_.contains("Customer40;400;")))
    assertTrue(text.startsWith("Sales Report;"), text.take(100))
    assertTrue(text.contains("Customer3;30;"), text.take(100))
  }

  @Test def pdfIsEncryptedWithItsPermissions(): Unit = {
    val out = render(PipelinesTest.report(), "PDF", "sales.pdf") { p =>
      val c = p.getComponent
      find[JCheckBox](c, "encryption").setSelected(true)
      find[JTextField](c, "owner").setText("boss")
      find[JTextField](c, "user").setText("reader")
      find[JCheckBox](c, "flags-printing").setSelected(true)
      find[JCheckBox](c, "flags-copy").setSelected(true)
    }
    // Opening with the user password is retried until the encrypted file is complete.
    val doc = await(Loader.loadPDF(out, "reader"))
    // A 128-bit key length is expected.
    assertEquals(128, doc.getEncryption.getLength)
    val ap = doc.getCurrentAccessPermission
    assertTrue(ap.canPrint && ap.canPrintFaithful && ap.canExtractContent)
    assertFalse(ap.canModify || ap.canModifyAnnotations || ap.canFillInForm || ap.canAssembleDocument)
    PipelinesTest.assertAllRecords(new org.apache.pdfbox.text.PDFTextStripper().getText(doc))
    // Opening without a password must fail, and the owner password must give owner permission.
    assertThrows(classOf[InvalidPasswordException], () => Loader.loadPDF(out))
    assertTrue(Loader.loadPDF(out, "boss").getCurrentAccessPermission.isOwnerPermission)
  }

  @Test def imagesAtTheirDPIInGrey(): Unit = {
    val out = render(PipelinesTest.report(), "Image", "sales.tif.zip") { p =>
      find[JComboBox[?]](p.getComponent, "mime").setSelectedItem("application/x-tiff-zip")
      find[JTextField](p.getComponent, "dpi").setText("144")
      // Mode index 1 is expected to give grey images, as the colour-space check below confirms.
      find[JComboBox[?]](p.getComponent, "mode").setSelectedIndex(1)
    }
    val img = firstPage(out, "page1.tiff")
    // The size scales by 144/1440, a tenth: 11906 * 144 / 1440 = 1190 by integer division, and
    // 14000 * 144 / 1440 = 1400 for the height.
    assertEquals(11906 * 144 / 1440, img.getWidth)
    assertEquals(14000 * 144 / 1440, img.getHeight)
    assertEquals(java.awt.color.ColorSpace.TYPE_GRAY, img.getColorModel.getColorSpace.getType)
  }

  @Test def aTypeWithoutPipelineEndsInTheRenderingError(): Unit = {
    // errors is shared by the whole class, so it is cleared before this test waits for a message.
    errors.clear()
    render(PipelinesTest.report(), "SWF", "sales.swf") { _ => }
    // peek returns null while the queue is empty, so await retries until the first error message
    // arrives.
    val msg = await(errors.peek.ensuring(_ != null))
    // The message must start with the localized rendering-error text followed by the type's MIME
    // type.
    assertTrue(msg.startsWith(I18N.ERD.getString("RendererWizard.error-rendering") + "application/x-shockwave-flash"), msg)

    // every zip the Image page offers is written, WBMP (black and white only) too
    val out = render(PipelinesTest.report(), "Image", "sales.wbmp.zip") { p =>
      find[JComboBox[?]](p.getComponent, "mime").setSelectedItem("application/x-wbmp-zip")
    }
    val img = firstPage(out, "page1.wbmp")
    // 11906 / 20 = 595 pixels, the same as 11906 * 72 / 1440.
    assertEquals(11906 / 20, img.getWidth)
  }
}

object RenderOptionsTest {
  /** The messages of the error dialogs. */
  val errors = new java.util.concurrent.ConcurrentLinkedQueue[String]()

  @BeforeAll def services(): Unit = {
    RendererWizardTest.services()
    // the sales records of PipelinesTest as the data sources, while the wizard's threads render
    Elixir.registerInstance(classOf[DataSourceManager], PipelinesTest.dsm)
    // the PDF page's font mapping page looks its path up in the repository
    Elixir.registerInstance(classOf[Repository], new LocalRepository)
    // Every call on the proxy returns null, and each error call adds its first argument to errors.
    Elixir.registerInstance(classOf[IErrorHandler], Proxy.newProxyInstance(getClass.getClassLoader,
      Array(classOf[IErrorHandler]), new InvocationHandler {
        def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef = {
          if (m.getName == "error") errors.add(args(0).asInstanceOf[String])
          null
        }
      }).asInstanceOf[IErrorHandler])
  }

  /**
   * Puts back the StandaloneDSM that RendererWizardTest registers, so the sales data does not stay
   * installed after this class.
   */
  @AfterAll def designerSources(): Unit = Elixir.registerInstance(classOf[DataSourceManager], new StandaloneDSM)

  /**
   * Chooses the type in the wizard, saving to a new file of the name, sets the type's page with
   * the given code and finishes; gives the file (written on the wizard's own thread).
   */
  def render(report: com.alvator.report2.raw.model.RawReport, typeName: String, fileName: String)(setup: IWizardPage => Unit): File = {
    // A new temp directory for each render means the output file does not exist before the wizard
    // writes it.
    val out = new File(Files.createTempDirectory("render").toFile, fileName)
    onEdt {
      val wizard = new RendererWizard(report, false)
      val c = wizard.getPage("RenderType").getComponent
      RendererWizardTest.select(find[JTabbedPane](c, "type-list"), typeName)
      find[JCheckBox](c, "preview").setSelected(false)
      find[JCheckBox](c, "save").setSelected(true)
      find[JTextField](c, "filename").setText(out.getPath)
      // setup gets the page Next leads to from RenderType, which is the chosen type's options
      // page.
      setup(wizard.getPage("RenderType").getNextPage)
      // performFinish only starts rendering; the file is written later, on the wizard's thread.
      assertTrue(wizard.performFinish)
    }
    out
  }

  /** The first image of the zip written to out, its entry named name. */
  private def firstPage(out: File, name: String): java.awt.image.BufferedImage = await {
    val zin = new ZipInputStream(new java.io.ByteArrayInputStream(Files.readAllBytes(out.toPath)))
    // The zip's first entry must carry the expected name, such as page1.tiff.
    assertEquals(name, zin.getNextEntry.getName)
    // ensuring turns an unreadable image into a throw, so await reads the file again.
    javax.imageio.ImageIO.read(zin).ensuring(_ != null)
  }

  /** f's value once it gives one without throwing, within 20 seconds. */
  def await[T](f: => T): T = {
    // Retries f every 100 ms until it returns a value without throwing, for up to 20 seconds.
    // Assertion errors from ensuring are caught too.
    val until = System.currentTimeMillis + 20000
    var last: Throwable = null
    while (System.currentTimeMillis < until) {
      try return f catch { case t: Throwable => last = t }
      Thread.sleep(100)
    }
    // When time runs out, the failure from the last try is rethrown.
    throw last
  }
}
