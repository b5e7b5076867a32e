package com.alvator.wizard.chart

import java.awt.Component
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import java.io.{ByteArrayInputStream, File, StringWriter}
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.nio.charset.StandardCharsets
import javax.swing._

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.arch.{ElixirFrame, IApplication, IUser, NullUser}
import com.alvator.arch.categorytype.{Category, Type}
import com.alvator.chart2.ChartRegistry
import com.alvator.chart2.{model => model2}
import com.alvator.chart2.model.{CategoryType, ChartSAX}
import com.alvator.chart2.sax.CMLSAXOut
import com.alvator.chart2.ui.LiteralPanel
import com.alvator.data2.{Data2Constants, DataSourceManager}
import com.alvator.data2.function.{IFunctionFactory, LocalFunctionFactory}
import com.alvator.ensemble.wizard.result.ResultSchemaPanel
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory
import com.alvator.i18n.I18NComboBox
import com.alvator.icons.StandardIcons
import com.alvator.report2.raw.{RMLSAXOut, RMLSAXUtil}
import com.alvator.report2.raw.model.{Chart, CompositeChart, ControlSource, DataSource, RawReport, Section}
import com.alvator.repertoire.StandaloneDSM
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.ui.wizard.{IFinishPage, IWizard, WizardDialog}
import com.alvator.v2.repository.Repository
import com.megginson.sax.XMLWriter
import nucleus.Elixir
import org.jdom.input.SAXHandler
import org.jdom.output.{Format, SAXOutputter, XMLOutputter}

import scala.jdk.CollectionConverters._
import com.alvator.SwingTest.{all, find, first, onEdt}
import com.alvator.TestFiles.write

/**
 * The chart wizards as the report designer opens them for a chart element (UiElementBeanFactory ->
 * ComponentRegistry -> ElixirFrame.showWizard), over a CSV data source of the report: the test plays
 * the user in the wizard dialog and in the dialogs the wizard opens.
 */
class ChartWizardTest {
  /**
   * JUnit injects a fresh folder for each test; the repository is rooted here, so the .ds url
   * "repository:/data/sales.csv" resolves to the CSV that setUp writes.
   */
  @TempDir var dir: File = _
  private var drive: WizardDialog => Unit = _
  /**
   * Plays the user in any dialog the wizard passes to the frame's showModal, such as the value
   * chooser opened from the Values tab.
   */
  private var modal: JDialog => Unit = _

  /**
   * Builds a JDK dynamic proxy for interface T whose every call is answered by f with the method
   * name and arguments. Java passes null as `args` for a method with no parameters, and a null
   * answer to a method with a primitive return type throws, so f must handle both.
   */
  private def stand[T](f: (String, Array[AnyRef]) => AnyRef)(implicit ct: scala.reflect.ClassTag[T]): T =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(ct.runtimeClass), new InvocationHandler {
      def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef = f(m.getName, args)
    }).asInstanceOf[T]

  /**
   * The CSV has North twice (10 and 7), which gives the total of 17 that the preview test looks
   * for; the .ds schema types Sales and Cost as Long.
   */
  @BeforeEach def setUp(): Unit = {
    val NS = Data2Constants.NS_DATASOURCE.getURI
    write(dir, "data/sales.csv", "Region,Sales,Cost\nNorth,10,4\nSouth,5,2\nNorth,7,3\n")
    write(dir, "sources/sales.ds", s"""<data-source xmlns="$NS" type="Text" name="sales"><schema><column name="Region" type="String"/><column name="Sales" type="Long"/><column name="Cost" type="Long"/></schema>
      <property name="url">repository:/data/sales.csv</property><property name="first-line-header">true</property></data-source>""")
    val root = dir
    // The repository's file system is rooted at the temp folder, so the repository paths
    // /data/sales.csv and /sources/sales.ds map to the files written just above.
    Elixir.registerInstance(classOf[Repository], new LocalRepository { override protected val m_FileSystem = new LocalFileSystem(this, root) })
    Elixir.registerInstance(classOf[DataSourceManager], new StandaloneDSM)
    Elixir.registerInstance(classOf[IUser], new NullUser)
    Elixir.register(classOf[IFunctionFactory], classOf[LocalFunctionFactory])
    // Every IApplication call answers null, which is enough only while no method with a primitive
    // return type is called.
    Elixir.registerInstance(classOf[IApplication], stand[IApplication]((_, _) => null))
    // the designer frame shows the wizard and its dialogs; here the test plays the user
    Elixir.registerInstance(classOf[ElixirFrame], stand[ElixirFrame] {
      // The dialog is run synchronously inside showWizard, so when showWizard returns, the test's
      // assertions in drive have run; dispose is in a finally so a failing assertion still closes
      // the dialog, and assertion errors pass through the proxy unwrapped because they are Errors.
      case ("showWizard", Array(w: IWizard)) =>
        val dlg = new WizardDialog(null: JFrame, w)
        try drive(dlg) finally dlg.dispose()
        null
      // Only a call whose single argument is a JDialog reaches modal; every other frame method
      // answers null.
      case ("showModal", Array(d: JDialog)) => modal(d); null
      case _ => null
    })
  }

  /**
   * Returns the report along with the chart so that the whole report, not just the chart element,
   * can be written and read back as RML.
   */
  private def report(): (RawReport, Chart) = {
    val (r, s) = section()
    val chart = new Chart
    s.getDetail.addRawElement(chart)
    (r, chart)
  }

  /**
   * The section name "Main" and data source name "sales" must match the lookup after the RML
   * read-back and the .ds written in setUp.
   */
  private def section(): (RawReport, Section) = {
    val r = new RawReport
    val ds = new DataSource
    ds.setName("sales")
    ds.setDataSourceName("/sources/sales.ds")
    r.addDataSource(ds)
    val s = new Section
    s.setName("Main")
    s.setDataSource("sales")
    r.addSection(s)
    (r, s)
  }

  /**
   * Selects the row whose Category or Type name matches; the lists hold only those two kinds here,
   * so any other element would throw a MatchError.
   */
  private def pick(list: JList[?], name: String): Unit =
    list.setSelectedIndex((0 until list.getModel.getSize).indexWhere(i => list.getModel.getElementAt(i) match {
      case c: Category => c.getName == name
      case t: Type => t.getName == name
    }))

  /** Selects the page's tab of that name (the page tells it it is entered) and returns it. */
  private def tab(dlg: WizardDialog, name: String): Component = {
    val tabs = first[JTabbedPane](dlg.getCurrentPage.getComponent)
    tabs.setSelectedIndex(tabs.indexOfTab(name))
    tabs.getSelectedComponent
  }

  /**
   * Compact format normalises whitespace, so two documents with the same content compare equal as
   * strings.
   */
  private def xml(doc: org.jdom.Document): String = new XMLOutputter(Format.getCompactFormat).outputString(doc)

  /**
   * Drives the whole wizard: data range over all records, Bar-Category/Bar-Stacked, key Region,
   * value Sales, axis labels, title and legend, then probes the preview, finishes, and checks the
   * saved XML after an RML round trip and after reopening.
   */
  @Test def choosesBindsPreviewsAndSavesAChart(): Unit = {
    val (r, chart) = report()
    var tip: String = null
    drive = dlg => {
      // The over-all range is what is saved as the data range "All", checked after the read-back.
      find[JRadioButton](dlg, "DSGROUP.over-all").setSelected(true)
      dlg.next()
      // The chooser's first list holds categories and its second holds types, matching what pick
      // expects for each.
      val lists = all(dlg.getCurrentPage.getComponent).collect { case l: JList[?] => l }
      pick(lists(0), "Bar-Category")
      pick(lists(1), "Bar-Stacked")
      dlg.next()
      assertEquals("Bar", dlg.getCurrentPage.getName)
      first[ResultSchemaPanel](tab(dlg, "Key")).setSelectedName("Region")
      // Set before the New button is clicked, because the click opens the value dialog through
      // showModal and waits for it.
      modal = d => {
        first[ResultSchemaPanel](d).setSelectedName("Sales")
        find[JButton](d, "SwingFactory.Ok").doClick()
      }
      all(tab(dlg, "Values")).collectFirst { case b: JButton if b.getIcon == StandardIcons.NEW => b }.get.doClick()
      // The second field holds the value-axis label; the read-back checks "Units sold" on the
      // value axis.
      val axes = all(tab(dlg, "Bar")).collect { case t: JTextField => t }
      axes(0).setText("Region")
      axes(1).setText("Units sold")
      first[JEditorPane](first[LiteralPanel](tab(dlg, "Title"))).setText("Sales by region")
      // I18NComboBox instances are skipped; index 1 of the first remaining combo box is saved as
      // the legend anchor "South".
      all(tab(dlg, "Legend")).collect { case c: JComboBox[?] if !c.isInstanceOf[I18NComboBox] => c }.head.setSelectedIndex(1)
      // the preview sums the whole source (all records) per region
      val preview = tab(dlg, "Preview").asInstanceOf[JComponent]
      // The preview is not on screen, so it gets a size and is painted once into an off-screen
      // image before its tooltips are probed.
      preview.setSize(400, 300)
      preview.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics())
      // Probes a 4-pixel grid over 400x300 and keeps the first tooltip that mentions North; with
      // all records summed, that bar is 10 + 7 = 17.
      tip = (for (x <- 0 until 400 by 4; y <- 0 until 300 by 4; t <- Option(preview.getToolTipText(
        new MouseEvent(preview, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false))) if t.contains("North")) yield t).headOption.orNull
      dlg.finish()
    }
    // showWizard runs on the event thread and returns only after drive has finished the dialog.
    onEdt(assertTrue(UiElementBeanFactory.showWizard(chart, false)))
    assertNotNull(tip, "the preview draws a bar for North")
    assertTrue(tip.contains("17"), tip)

    // the chart XML is saved with the report and read back the same
    val saved = xml(chart.getDocument)
    // The report is written as RML into a string and read back, and the chart is taken as the
    // first raw element of the Main section's detail.
    val sw = new StringWriter
    val w = new XMLWriter(sw)
    RMLSAXOut.process(w, r, true)
    w.flush()
    val back = RMLSAXUtil.readRML(new ByteArrayInputStream(sw.toString.getBytes(StandardCharsets.UTF_8)))
      .getSection("Main").getDetail.getRawElement(0).asInstanceOf[Chart]
    assertEquals(saved, xml(back.getDocument))
    assertEquals("All", back.getDataRange)
    // Replaying the JDOM document as SAX events into ChartSAX rebuilds the chart2 model, so the
    // saved choices can be checked as typed values.
    val sax = new ChartSAX
    new SAXOutputter(sax).output(back.getDocument)
    val model = sax.getObject.asInstanceOf[model2.Chart]
    val t = model.getChartType.asInstanceOf[CategoryType]
    assertEquals(("Bar-Category", "Bar-Stacked"), (model.getCategory, model.getType))
    assertEquals("Region", t.getKeySource.getField)
    assertEquals("Sales", t.getValueSource.getControlSource(0).getField)
    assertEquals("Sales by region", t.getTitle.getControlSource.getText)
    assertEquals("South", t.getLegend.getAnchor)
    assertEquals("Units sold", t.getCategoryUi.getValueAxis.getLabel.getText)

    // reopened, the wizard shows the saved choices and finishing unchanged keeps the same XML
    drive = dlg => {
      // Both Next presses keep the saved choices, so the dialog reaches the Bar page again without
      // any selection.
      dlg.next()
      dlg.next()
      assertEquals("Bar", dlg.getCurrentPage.getName)
      assertEquals("Region", first[ResultSchemaPanel](tab(dlg, "Key")).getSelectedName)
      assertEquals("Units sold", all(tab(dlg, "Bar")).collect { case t: JTextField => t }(1).getText)
      dlg.finish()
    }
    // Stands in for the designer's rendering of the chart, which Finish is expected to clear.
    back.setImage(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB)) // the designer's picture of it
    onEdt(assertTrue(UiElementBeanFactory.showWizard(back, false)))
    assertEquals(saved, xml(back.getDocument))
    assertNull(back.getImage, "finishing drops the picture, so the designer draws the chart anew")
  }

  /** Makes an XY chart of the type, with the tab's number field cleared and a choice made, left and finished. */
  private def clearAndLeave(kind: String, tabName: String, field: String, choose: Component => Unit): model2.Chart = {
    // The first Next leaves the data range page unchanged; switching to the Title tab afterwards
    // makes the cleared tab be left before Finish.
    val (_, chart) = report()
    drive = dlg => {
      dlg.next()
      val lists = all(dlg.getCurrentPage.getComponent).collect { case l: JList[?] => l }
      pick(lists(0), "XY-Category")
      pick(lists(1), kind)
      dlg.next()
      val t = tab(dlg, tabName)
      find[JTextField](t, field).setText("")
      choose(t)
      tab(dlg, "Title")
      dlg.finish()
    }
    onEdt(assertTrue(UiElementBeanFactory.showWizard(chart, false)))
    val sax = new ChartSAX
    new SAXOutputter(sax).output(chart.getDocument)
    sax.getObject.asInstanceOf[model2.Chart]
  }

  @Test def clearedNumberKeepsItsValueAndTheTabIsSaved(): Unit = {
    // The Bubble tab's diameter ratio is cleared and a gridline box is ticked; the ratio keeps its
    // 1.0 and the tick is saved.
    val bubble = clearAndLeave("Bubble", "Bubble", "diameter-ratio", all(_).collectFirst { case c: JCheckBox if c.getText == "Domain gridlines" => c }.get.setSelected(true))
      .getChartType.asInstanceOf[model2.BubbleType].getBubbleUi
    assertEquals(1.0, bubble.getDiameterRatio)
    assertTrue(bubble.isDomainGridlinesVisible)
    // With the end field cleared, the bounds stay 0 and 100, and the lookup radio button is saved
    // as "lookup-paintscale".
    val heat = clearAndLeave("HeatMapXY", "Paint scale", "end", find[JRadioButton](_, "lookup").setSelected(true))
      .getChartType.asInstanceOf[model2.HeatMapXYType]
    assertEquals((0.0, 100.0), (heat.getLowerBound, heat.getUpperBound))
    assertEquals("lookup-paintscale", heat.getPaintScale)
  }

  /**
   * A stored angle of PI/2 is shown, a lone "-" is typed, and updating a fresh axis must still
   * give PI/2.
   */
  @Test def aLoneSignInTheTickAngleKeepsTheStoredAngle(): Unit = {
    val axis = new model2.Axis
    axis.getTick.setLabelAngle(Math.PI / 2)
    val panel = new com.alvator.chart2.ui.AxisTickLabelAnglePanel
    panel.setAxis(axis)
    first[JTextField](panel).setText("-")
    // The tabs pass a new axis to be filled in.
    val filled = new model2.Axis
    panel.updateAxis(filled)
    assertEquals(Math.PI / 2, filled.getTick.getLabelAngle)
  }

  /**
   * Opens the page of each category/type pair from the registry, checks that its last tab is
   * Preview, and finishes it, all in one wizard run.
   */
  @Test def everyRegisteredChartTypeOpensItsPage(): Unit = {
    val (_, chart) = report()
    val registry = ChartRegistry.CHART_REGISTRY
    val types = for (c <- registry.getCategories.asScala.toList; t <- registry.getTypes(c).asScala) yield (c.getName, t.getName)
    var opened = 0
    drive = dlg => {
      dlg.next()
      val chooser = dlg.getCurrentPage
      val lists = all(chooser.getComponent).collect { case l: JList[?] => l }
      for ((c, t) <- types) {
        pick(lists(0), c)
        pick(lists(1), t)
        // shown as the dialog shows it, but so that a failure reaches the test
        val page = chooser.getNextPage
        assertNotNull(page, s"$c/$t has no page")
        page.setVisible(true)
        val tabs = first[JTabbedPane](page.getComponent)
        // Each page must end in a Preview tab; the tab is selected before the title is read.
        tabs.setSelectedIndex(tabs.getTabCount - 1)
        assertEquals("Preview", tabs.getTitleAt(tabs.getSelectedIndex))
        page.setVisible(false)
        // Finishing each page directly lets the loop move on to the next type without the dialog
        // closing.
        page.asInstanceOf[IFinishPage].doFinish()
        opened += 1
      }
    }
    onEdt(UiElementBeanFactory.showWizard(chart, false))
    // The count equals the number of pairs only if drive ran and got through every pair.
    assertEquals(types.size, opened)
  }

  /**
   * Builds a composite chart with a Sales column subplot and a Cost line subplot over the "sales"
   * source, writes it with CMLSAXOut into a JDOM SAX handler, and attaches the resulting document
   * to a raw CompositeChart in a section.
   */
  @Test def compositeChartPreviewsBothSubPlots(): Unit = {
    val chart = new model2.CompositeChart
    chart.setCategory("Combo")
    chart.setType("Combo-CategoryPlot")
    val ct = new model2.CompositeChartType(chart)
    val ui = new model2.CompositeChartUi
    ct.setCompositeChartUi(ui)
    ui.init()
    // Each subplot uses Region as its key and one field as its value.
    def source(field: String) = { val c = new ControlSource(); c.setField(field); c }
    for ((tpe, value) <- List("Column" -> "Sales", "Line" -> "Cost")) {
      val sp = new model2.SubPlot
      sp.setName(value)
      sp.setCategory(tpe + "-Category")
      sp.setType(tpe)
      sp.getDataScope.setDataSourceName("sales")
      val t = new CategoryType
      t.setKeySource(source("Region"))
      val values = new model2.ControlSourceList
      values.addControlSource(source(value))
      t.setValueSource(values)
      val cui = new model2.CategoryUi
      cui.init()
      t.setCategoryUi(cui)
      sp.setChartType(t)
      chart.addSubPlot(sp)
    }
    val sax = new SAXHandler
    new CMLSAXOut(sax, chart, false)
    val (_, s) = section()
    val raw = new CompositeChart
    raw.setDocument(sax.getDocument)
    s.getDetail.addRawElement(raw)

    val img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB)
    drive = dlg => {
      dlg.next()
      // The first page lists one row for each subplot, so the two subplots give two rows.
      assertEquals(2, first[JTable](dlg.getCurrentPage.getComponent).getRowCount)
      dlg.next()
      val preview = tab(dlg, "Preview").asInstanceOf[JComponent]
      preview.setSize(400, 400)
      preview.paint(img.createGraphics())
      dlg.finish()
    }
    raw.setImage(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB)) // the designer's picture of it
    onEdt(assertTrue(UiElementBeanFactory.showWizard(raw, false)))
    assertNull(raw.getImage, "finishing drops the picture, so the designer draws the chart anew")
    // the sales columns (red) above, the cost line (blue) in the plot below
    def count(top: Int, bottom: Int)(colour: java.awt.Color => Boolean) =
      (for (x <- 0 until 400; y <- top until bottom if colour(new java.awt.Color(img.getRGB(x, y)))) yield 1).size
    // count tallies the pixels over the full width in rows top (inclusive) to bottom (exclusive)
    // that match the colour test; strong red above row 190 is taken as the columns and strong blue
    // from row 200 down as the line.
    assertTrue(count(0, 190)(c => c.getRed > 200 && c.getGreen < 120 && c.getBlue < 120) > 1000, "the columns are drawn")
    assertTrue(count(200, 400)(c => c.getBlue > 200 && c.getRed < 120 && c.getGreen < 120) > 50, "the line is drawn")
  }
}
