package com.alvator.opc.doc

import com.alvator.arch.IErrorHandler
import com.alvator.arch.mime.{DefaultMIMEManager, IMIMEManager}
import com.alvator.arch.repository.{FileTypeManager, IFileTypeManager}
import com.alvator.opc.docprocessor.DocxTemplate._
import com.alvator.repertoire.FolderRepository
import com.alvator.v2.repository.Repository
import nucleus.{Clock, Config, ConfigFactory, Elixir, MimeTypes, SystemClock}
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.awt.event.ActionEvent
import java.io.{File, FileInputStream}
import java.nio.file.Files
import scala.jdk.CollectionConverters._

/** The .docx file type of the repository: its actions, and Render Report writing the plain DOCX. */
class DOCXFileTypeTest {

  @Test
  def rendersATemplateWithoutAsposeToAPlainDocx(): Unit = {
    val dir = Files.createTempDirectory("docx")
    Files.write(dir.resolve("letter.docx"), docx(Nil, p("Dear customer, ${=1+2} items")))
    System.setProperty("elixir.home", dir.resolve("home").toString)
    Elixir.registerInstance[Config](ConfigFactory.load())
    Elixir.registerInstance[Clock](SystemClock)
    val repository = new FolderRepository(dir.toFile)
    Elixir.registerInstance(classOf[Repository], repository)
    Elixir.registerInstance(classOf[IFileTypeManager], new FileTypeManager)
    Elixir.registerInstance(classOf[IMIMEManager], new DefaultMIMEManager)
    var errors = List.empty[String]
    Elixir.registerInstance(classOf[IErrorHandler], new IErrorHandler {
      def error(m: String): Unit = errors ::= m
      def error(m: String, t: Throwable): Unit = errors ::= m + ": " + t
      def userError(m: String): Unit = errors ::= m
      def warn(m: String): Unit = ()
      def setProgress(m: String): Unit = ()
    })

    val ft = new DOCXFileType
    assertEquals("docx", ft.getExtension)
    assertEquals(MimeTypes.DOCX.value, ft.getMimeType)
    assertNotNull(ft.getRenderableIcon)
    val fo = repository.getFile("letter.docx").get
    // the licence check refuses, so only the plain render is offered beside open and rename
    val actions = ft.getPopupActions(fo).toList
    assertEquals(List("Rename...", "Render Report"), actions.drop(1).map(_.getValue(javax.swing.Action.NAME)))

    val before = System.currentTimeMillis() - 1000
    actions.last.actionPerformed(new ActionEvent(this, 0, "render"))
    def written = new File(System.getProperty("java.io.tmpdir")).listFiles().toList
      .filter(f => f.getName.startsWith("elx") && f.getName.endsWith(".docx") && f.lastModified >= before)
    val deadline = System.currentTimeMillis() + 20000
    while (written.isEmpty && errors.isEmpty && System.currentTimeMillis() < deadline) Thread.sleep(100)
    assertTrue(written.nonEmpty, errors.mkString)
    val out = written.maxBy(_.lastModified)
    val doc = new XWPFDocument(new FileInputStream(out))
    assertTrue(doc.getParagraphs.asScala.exists(_.getText.contains("Dear customer, 3 items")), errors.mkString)
    out.delete()
  }
}
