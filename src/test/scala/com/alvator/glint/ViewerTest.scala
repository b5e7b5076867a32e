/*
 * Renders the sample report through the Glint pipeline, saves it as a .glint file and drives the
 * viewer window: paging, zoom, the contents tree and the XML dump. The same file is then opened
 * through the repository's Glint file type and its properties page. Other tests check that loading
 * leaves no file descriptor open and that the scroll extent matches the painted page. A last test
 * checks that the report file type shows its rendered Glint in the same view class. Every Swing
 * call goes through onEdt.
 */
package com.alvator.glint

import com.alvator.arch.repository.{FileTypeManager, IFileTypeManager}
import com.alvator.data2.DataSourceManager
import com.alvator.erd.TemplateFileType
import com.alvator.report2.{IPipelineFactory, PipelineFactory}
import com.alvator.report2.engine.{GlintResult, PipelinesTest, RMLSource}
import com.alvator.report2.ui.`type`.{GlintFileType, GlintPanelView, GlintProperties}
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.ui.JNavigationPanel
import nucleus.{Elixir, MimeTypes}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.awt.Dimension
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.swing.{JButton, JComboBox, JLabel, JScrollPane, JTree}
import javax.swing.tree.{DefaultMutableTreeNode, TreePath}
import com.alvator.SwingTest.{all, onEdt}

/** A rendered report saved as a .glint file, opened in the viewer and as a repository file type. */
class ViewerTest {

  @Test
  def viewerOpensAGlintFile(): Unit = {
    val result = new GlintResult()
    // The pipeline is chosen by the Glint MIME type, and GlintResult collects the Eye it produces.
    new PipelineFactory().newPipeline(MimeTypes.GLINT).process(new RMLSource(PipelinesTest.report(), PipelinesTest.dsm), result)
    val eye = result.getEye
    val toc = new TOC("Sales", 1)
    // The child entry points to the last page and the root to page 1, so selecting the root must
    // go back to page 1.
    toc.add(new TOC("Last page", eye.getPageCount))
    eye.setTick(toc)
    val dir = Files.createTempDirectory("glint")
    val file = dir.resolve("sales.glint").toFile
    val out = new java.io.FileOutputStream(file)
    eye.write(out)
    out.close()

    val viewer = onEdt(new Viewer())
    try {
      onEdt(viewer.loadFile(file))
      val parts = all(viewer.getFrame)
      val nav = parts.collectFirst { case n: JNavigationPanel => n.getNavigation }.get
      assertEquals(eye.getPageCount, nav.getPageCount)
      assertEquals(1, nav.getPageNo)
      onEdt(nav.next()); assertEquals(2, nav.getPageNo)
      // next on the last page returns false and stays put.
      onEdt(nav.last()); assertFalse(onEdt(nav.next()))

      val zoom = parts.collectFirst { case z: JComboBox[?] => z }.get
      // Index 4 of the zoom list is the 200% entry.
      onEdt(zoom.setSelectedIndex(4))
      assertEquals("200%", zoom.getSelectedItem.toString)

      val tree = parts.collectFirst { case t: JTree => t }.get
      val root = tree.getModel.getRoot.asInstanceOf[DefaultMutableTreeNode]
      onEdt(tree.setSelectionPath(new TreePath(root)))
      assertEquals(1, nav.getPageNo)

      // Dump XML writes a file named after the .glint file with .dump.xml appended; the report's
      // own data must appear in it.
      parts.collect { case b: JButton if b.getText == "Dump XML" => b }.foreach(b => onEdt(b.doClick()))
      val dump = new String(Files.readAllBytes(dir.resolve("sales.glint.dump.xml")), "UTF-8")
      assertTrue(dump.contains("Customer1"), dump.take(300))
    } finally onEdt(viewer.getFrame.dispose())

    // the .glint file type of the repository shows the same pages and its properties
    Elixir.registerInstance(classOf[IFileTypeManager], new FileTypeManager)
    val fo = new LocalFileSystem(new LocalRepository, dir.toFile).find("sales.glint").get
    val view = onEdt(new GlintFileType().createView(fo).asInstanceOf[GlintPanelView])
    assertEquals(eye.getPageCount, view.getCanvas.getPageCount)
    view.dispose()
    val props = onEdt(new GlintProperties(fo))
    // The Glint properties page shows its summary as an HTML label.
    val html = all(props.getPage("Glint").getComponent).collectFirst { case l: JLabel if l.getText.startsWith("<html>") => l.getText }.get
    assertTrue(html.contains(s"${eye.getPageCount} Pages"), html)
    // A resource line is required only when the document holds resources.
    assertTrue(html.contains("Resource 1") || eye.getResourceCount == 0, html)
  }

  /** The rendered report saved as a .glint file. */
  private def glintFile(): (Eye, File) = {
    val result = new GlintResult()
    new PipelineFactory().newPipeline(MimeTypes.GLINT).process(new RMLSource(PipelinesTest.report(), PipelinesTest.dsm), result)
    // Each call renders into a new temporary directory.
    val file = Files.createTempDirectory("glint").resolve("sales.glint").toFile
    val out = new java.io.FileOutputStream(file)
    result.getEye.write(out)
    out.close()
    (result.getEye, file)
  }

  private def openDescriptors(file: File): Int =
    // Counts this process's open descriptors whose /proc/self/fd link resolves to the file; links
    // that cannot be read are skipped through Try.
    new File("/proc/self/fd").listFiles.count(fd => scala.util.Try(Files.readSymbolicLink(fd.toPath)).toOption.contains(file.toPath))

  @Test
  def loadingAFileLeavesItClosed(): Unit = {
    val (_, file) = glintFile()
    val plain = new File(file.getParentFile, "plain.txt")
    Files.writeString(plain.toPath, "not a glint")
    val viewer = onEdt(new Viewer())
    try {
      // A non-Glint file is loaded right after, so the failed load is checked as well.
      onEdt { viewer.loadFile(file); viewer.loadFile(plain) }
      assertEquals(0, openDescriptors(file))
      assertEquals(0, openDescriptors(plain))
    } finally onEdt(viewer.getFrame.dispose())
  }

  @Test
  def theScrollExtentIsThePaintedPage(): Unit = {
    val (eye, file) = glintFile()
    val viewer = onEdt(new Viewer())
    try {
      onEdt(viewer.loadFile(file))
      val parts = all(viewer.getFrame)
      onEdt(parts.collectFirst { case z: JComboBox[?] => z }.get.setSelectedIndex(4))
      // The page canvas is the scroll pane whose view class name ends in $Canvas.
      val pane = parts.collectFirst { case s: JScrollPane if s.getViewport.getView.getClass.getName.endsWith("$Canvas") => s }.get
      // Painting once into a throwaway 1x1 image lets the canvas take the page's size before the
      // extent is read.
      onEdt(pane.getViewport.getView.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()))
      // twips are 20 to a pixel at 100%, and the zoom is 200%
      assertEquals(new Dimension(eye.getWidth / 10, eye.getHeight / 10), onEdt(pane.getViewport.getViewSize))
    } finally onEdt(viewer.getFrame.dispose())
  }

  /** TemplateUtil, through the report file type, renders a report to Glint for this view. */
  @Test
  def designerShowsTheReportRenderedInTheSameView(): Unit = {
    // TemplateFileType renders through these two services, so they are registered before
    // createView.
    Elixir.registerInstance(classOf[IPipelineFactory], new PipelineFactory)
    Elixir.registerInstance(classOf[DataSourceManager], PipelinesTest.dsm)
    val view = onEdt(new TemplateFileType().createView(PipelinesTest.report()))
    assertTrue(view.isInstanceOf[GlintPanelView], s"$view")
    // The sample records fill at least two pages.
    assertTrue(view.asInstanceOf[GlintPanelView].getCanvas.getPageCount >= 2, "the records fill two pages")
    view.dispose()
  }
}
