/*
 * Tests RendererWizard's type chooser and its three finish paths: a file output, a saved Glint
 * file and a print. The companion's BeforeAll registers services, including an ElixirFrame proxy
 * that answers the parameter prompt with "Q3" and records the prompted value in asked. withSales
 * installs the sales data only for the length of a block. select finds a type by name across the
 * chooser's tabs. The render, print and Glint tests finish on the event thread and then poll from
 * the test thread for up to 20 seconds, because output comes from other threads.
 */
package com.alvator.wizard.renderer

import javax.swing.{JCheckBox, JList, JRadioButton, JScrollPane, JTabbedPane, JTextField}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, Test}

import java.io.File
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.nio.file.Files

import com.alvator.arch.{ElixirFrame, IUser, NullUser}
import com.alvator.data2.DataSourceManager
import com.alvator.glint.EyeReader
import com.alvator.report2.{IPipelineFactory, IReportAccess, PipelineFactory}
import com.alvator.report2.raw.ReportLoader
import com.alvator.report2.engine.PipelinesTest
import com.alvator.report2.raw.model.{Parameter, RawReport, RenderDetails}
import com.alvator.repertoire.{StandaloneDSM, StandaloneReportAccess}
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.wizard.ParameterUI
import nucleus.Elixir
import com.alvator.SwingTest.{find, onEdt}

/**
 * The render wizard offers every output type the report access can render, in its tab, and Next
 * leads from the chosen type to that type's options page; a type needs preview or save (print
 * needs neither) and a readable page range. Finish renders through the wizard's three paths: a
 * file output, a saved Glint file and a print.
 */
class RendererWizardTest {
  import RendererWizardTest._

  @Test def offersTheFormatsEachWithItsPage(): Unit = onEdt {
    val wizard = new RendererWizard(new RawReport(), false)
    val chooser = wizard.getPage("RenderType").asInstanceOf[ChooseRenderTypePage]
    val tabs = find[JTabbedPane](chooser.getComponent, "type-list")
    // For each tab, the set of type names its list offers. Tabs 0, 1 and 2 are each expected to
    // hold at least the types asserted below.
    val offered = (0 until tabs.getTabCount).map { i =>
      val list = tabs.getComponentAt(i).asInstanceOf[JScrollPane].getViewport.getView.asInstanceOf[JList[?]]
      (0 until list.getModel.getSize).map(list.getModel.getElementAt(_).asInstanceOf[WizardRegistry.RenderType].name).toSet
    }
    assertTrue(Set("Print", "PS", "XLSX", "DOCX", "Glint", "CSV", "Image", "PDF").subsetOf(offered(0)), offered(0).toString)
    assertTrue(Set("HTML", "HTML-Zip", "SVG-Zip").subsetOf(offered(1)), offered(1).toString)
    assertTrue(Set("XML").subsetOf(offered(2)), offered(2).toString)

    // Next goes to the page of the chosen type (PDF waits for its second page's repository chooser)
    for (name <- Seq("Print", "PS", "XLSX", "DOCX", "Glint", "CSV", "Image", "HTML", "HTML-Zip", "SVG-Zip", "XML",
                     "Debug", "IML", "LPT", "PCL", "PPT", "RTF", "SWF", "XHTML", "XHTML-Zip", "XLS")) {
      select(tabs, name)
      val next = chooser.getNextPage
      assertNotNull(next, name)
      assertEquals(name, next.getName)
    }
  }

  @Test def rendersToTheChosenFileAfterAskingTheParameters(): Unit = {
    val dir = Files.createTempDirectory("render")
    // The standard template is copied into the temp directory as sales.rml and read back through a
    // LocalFileSystem rooted there.
    Files.copy(getClass.getClassLoader.getResourceAsStream("resources/templates/standard.rml"), dir.resolve("sales.rml"))
    val report = ReportLoader.readRML(new LocalFileSystem(new LocalRepository, dir.toFile).find("sales.rml").get, false)
    // An enabled parameter makes Finish prompt for it, and the ElixirFrame proxy answers that
    // prompt.
    val title = new Parameter("title", "${title}")
    title.setEnabled(true)
    report.addParameter(title)
    val out = new File(dir.toFile, "sales.html")
    onEdt {
      val wizard = new RendererWizard(report, false)
      val chooser = wizard.getPage("RenderType").asInstanceOf[ChooseRenderTypePage]
      val c = chooser.getComponent
      select(find[JTabbedPane](c, "type-list"), "HTML")
      find[JCheckBox](c, "preview").setSelected(false)
      find[JCheckBox](c, "save").setSelected(true)
      find[JTextField](c, "filename").setText(out.getPath)
      assertTrue(wizard.canFinish)
      assertTrue(wizard.performFinish)
    }
    // asked must hold exactly the one value typed into the prompt.
    assertEquals(List("Q3"), asked)
    // rendering runs on its own thread
    val until = System.currentTimeMillis + 20000
    // Waits until the HTML file exists and is non-empty, or until 20 seconds pass.
    while ((!out.exists || out.length == 0) && System.currentTimeMillis < until) Thread.sleep(100)
    assertTrue(out.length > 0, "the HTML file is written")
  }

  @Test def printsToTheChosenPrintService(): Unit = {
    // a printer of this machine, named as the print page saves it; the JDK's stream print service writes its PostScript
    val bos = new java.io.ByteArrayOutputStream()
    // The first stream print service able to write PostScript, with its output going into bos.
    val stream = javax.print.StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript")(0).getPrintService(bos)
    val printer = Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[javax.print.PrintService]), new InvocationHandler {
      def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef =
        // getName answers "Test printer", and every other call goes to the stream service.
        // Reflection passes null args for no-argument calls, so an empty array is used instead.
        if (m.getName == "getName") "Test printer" else m.invoke(stream, (if (args == null) Array[AnyRef]() else args)*)
    }).asInstanceOf[javax.print.PrintService]
    // Registering the proxy makes it findable by PrintServiceLookup. registerService must report
    // success.
    assertTrue(javax.print.PrintServiceLookup.registerService(printer))
    val report = PipelinesTest.report()
    val rd = new RenderDetails()
    rd.setMimeType("application/x-print")
    // The report's print details name the proxy printer, so the wizard prints to it without
    // asking.
    rd.addParameter(new Parameter("PrinterName", "Test printer"))
    report.addRenderDetails(rd)
    withSales {
      onEdt {
        val wizard = new RendererWizard(report, false)
        select(find[JTabbedPane](wizard.getPage("RenderType").getComponent, "type-list"), "Print")
        assertTrue(wizard.performFinish)
      }
      // printing runs on its own thread
      val until = System.currentTimeMillis + 20000
      // Waits for the %%EOF trailer, which marks the end of the PostScript job.
      while (!bos.toString("ISO-8859-1").contains("%%EOF") && System.currentTimeMillis < until) Thread.sleep(100)
    }
    val ps = bos.toString("ISO-8859-1")
    assertTrue(ps.startsWith("%!PS"), ps.take(40))
    // A "%%Page: 2" marker shows that the second page was printed.
    assertTrue(ps.contains("%%Page: 2"), "every page is printed")
  }

  @Test def savesGlintAndReadsItBack(): Unit = {
    val out = new File(Files.createTempDirectory("render").toFile, "sales.glint")
    // The page count of the written file. Try gives 0 while the file is missing or cannot be read
    // yet.
    def pages = scala.util.Try(new EyeReader(new java.io.ByteArrayInputStream(Files.readAllBytes(out.toPath))).getPageCount).getOrElse(0)
    withSales {
      onEdt {
        val wizard = new RendererWizard(PipelinesTest.report(), false)
        val c = wizard.getPage("RenderType").getComponent
        select(find[JTabbedPane](c, "type-list"), "Glint")
        find[JCheckBox](c, "preview").setSelected(false)
        find[JCheckBox](c, "save").setSelected(true)
        find[JTextField](c, "filename").setText(out.getPath)
        assertTrue(wizard.performFinish)
      }
      val until = System.currentTimeMillis + 20000
      while (pages == 0 && System.currentTimeMillis < until) Thread.sleep(100)
    }
    assertTrue(pages >= 2, "the records fill two pages")
  }

  @Test def glintFinishMarksAChangedReportDirty(): Unit = onEdt {
    val report = new RawReport()
    val rd = new RenderDetails()
    rd.setMimeType("application/x-glint")
    rd.addParameter(new Parameter("Tree", "Yes"))
    report.addRenderDetails(rd)
    // Clearing dirty first means the later check proves that finishing the page set it.
    report.setDirty(false)
    val chooser = new RendererWizard(report, false).getPage("RenderType").asInstanceOf[ChooseRenderTypePage]
    select(find[JTabbedPane](chooser.getComponent, "type-list"), "Glint")
    // Finishing the Glint page directly is expected to replace the stored Tree value "Yes" with
    // "No".
    chooser.getNextPage.asInstanceOf[IRenderPage].doFinish()
    assertEquals("No", report.getRenderDetails("application/x-glint").getParameterValue("Tree"))
    assertTrue(report.isDirty, "the changed option is saved with the report")
  }

  @Test def previewOrSaveAndAValidRangeAreNeeded(): Unit = onEdt {
    val wizard = new RendererWizard(new RawReport(), false)
    val chooser = wizard.getPage("RenderType").asInstanceOf[ChooseRenderTypePage]
    val c = chooser.getComponent
    val tabs = find[JTabbedPane](c, "type-list")
    val preview = find[JCheckBox](c, "preview")
    val save = find[JCheckBox](c, "save")

    select(tabs, "CSV")
    preview.setSelected(false)
    save.setSelected(false)
    // With both preview and save off, the page can neither flip nor count as complete.
    assertFalse(chooser.canFlipToNextPage)
    assertFalse(chooser.isPageComplete)
    preview.setSelected(true)
    assertTrue(chooser.canFlipToNextPage)

    find[JRadioButton](c, "range-radio").setSelected(true)
    // "2-x" is an unreadable range and blocks Next. "1-3" is accepted and returned by getRange as
    // typed.
    find[JTextField](c, "range").setText("2-x")
    assertFalse(chooser.canFlipToNextPage, "an unreadable page range")
    find[JTextField](c, "range").setText("1-3")
    assertTrue(chooser.canFlipToNextPage)
    assertEquals("1-3", chooser.getRange)

    // printing neither previews nor saves
    select(tabs, "Print")
    // Selecting Print disables both checkboxes, yet the page can still flip.
    assertFalse(preview.isEnabled)
    assertFalse(save.isEnabled)
    assertTrue(chooser.canFlipToNextPage)
  }
}

object RendererWizardTest {
  /** The values the prompt gave for the report's parameter "title". */
  @volatile var asked: List[String] = Nil

  @BeforeAll def services(): Unit = {
    // Registers config, user, report access, pipeline factory and data source manager;
    // RenderOptionsTest also calls this.
    Elixir.registerInstance(classOf[nucleus.Config], nucleus.ConfigFactory.load())
    Elixir.registerInstance(classOf[IUser], new NullUser)
    Elixir.registerInstance(classOf[IReportAccess], new StandaloneReportAccess)
    Elixir.registerInstance(classOf[IPipelineFactory], new PipelineFactory)
    Elixir.registerInstance(classOf[DataSourceManager], new StandaloneDSM)
    // the designer frame shows the parameter prompt; the user types "Q3" and finishes
    Elixir.registerInstance(classOf[ElixirFrame], Proxy.newProxyInstance(getClass.getClassLoader,
      Array(classOf[ElixirFrame]), new InvocationHandler {
        def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef = {
          if (m.getName == "showWizard") {
            val ui = args(0).asInstanceOf[ParameterUI]
            // Types "Q3" into the first parameter field, "0-item", records what the UI now gives
            // for title, and finishes the prompt.
            find[JTextField](ui.getPage("Parameters").getComponent, "0-item").setText("Q3")
            asked :+= ui.getValue("title")
            ui.performFinish()
          }
          // Every call, showWizard included, returns null.
          null
        }
      }).asInstanceOf[ElixirFrame])
  }

  /** Runs f with the sales records of PipelinesTest as the data sources. */
  def withSales(f: => Unit): Unit = {
    // try/finally puts back the StandaloneDSM even when f throws.
    Elixir.registerInstance(classOf[DataSourceManager], PipelinesTest.dsm)
    try f finally Elixir.registerInstance(classOf[DataSourceManager], new StandaloneDSM)
  }

  /** Shows the tab holding the type and selects it there. */
  def select(tabs: JTabbedPane, name: String): Unit = {
    // exists stops at the first tab whose list holds the name. That tab is selected, then the row,
    // and the assertion fails if no tab offers the type.
    val found = (0 until tabs.getTabCount).exists { i =>
      val list = tabs.getComponentAt(i).asInstanceOf[JScrollPane].getViewport.getView.asInstanceOf[JList[AnyRef]]
      val at = (0 until list.getModel.getSize).find(j => list.getModel.getElementAt(j).asInstanceOf[WizardRegistry.RenderType].name == name)
      at.foreach { j => tabs.setSelectedIndex(i); list.setSelectedIndex(j) }
      at.isDefined
    }
    assertTrue(found, s"$name is offered")
  }
}
