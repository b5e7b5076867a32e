/*
 * Builds a small report in a temporary folder repository before each test. It then drives the
 * element tabs from ComponentRegistry on the event thread and checks what their performFinish
 * writes into the element. setUp registers the repository, a data source manager, a user, a
 * function factory and null-answering proxies for the application and frame with Elixir. It then
 * saves a report with one data source and two sections. The edit helpers add an element to the
 * Main section's detail, enter every tab, apply one change and finish every tab, keeping the tabs
 * in shown.
 */
package com.alvator.wizard

import java.awt.Component
import java.io.File
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import javax.swing._

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.arch.{ElixirFrame, IApplication, IUser, IViewModel, NullUser}
import com.alvator.arch.repository.RepositoryConverter
import com.alvator.data2.{Data2Constants, DataSourceManager}
import com.alvator.data2.function.{IFunctionFactory, LocalFunctionFactory}
import com.alvator.erd.reportdesigner.component.ComponentRegistry
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory
import com.alvator.ensemble.wizard.result.ResultSchemaPanel
import com.alvator.wizard.data.LiteralPanel
import com.alvator.report2.raw.ReportLoader
import com.alvator.report2.raw.model._
import com.alvator.repertoire.{FolderRepository, StandaloneDSM}
import com.alvator.ui.{ElxComboBox, ITabComponent}
import com.alvator.i18n.I18NComboBox
import com.alvator.v2.repository.Repository
import nucleus.Elixir

import scala.jdk.CollectionConverters._
import com.alvator.SwingTest.{all, find, first, onEdt}
import com.alvator.TestFiles.write

/**
 * The element wizards of the report designer, as its property dialog uses them: the element's tabs
 * from the component registry show the element, and finishing them writes the edit into it.
 */
class ElementWizardsTest {
  /**
   * JUnit supplies a fresh temporary folder for each test, and setUp writes the repository files
   * into it.
   */
  @TempDir var dir: File = _
  private var report: RawReport = _
  /** The tabs the last edit showed. */
  private var shown: Seq[ITabComponent] = Nil

  @BeforeEach def setUp(): Unit = {
    val NS = Data2Constants.NS_DATASOURCE.getURI
    // A one-row CSV whose first line is the header, read by the text data source defined next.
    write(dir, "data/sales.csv", "Region,Sales\nNorth,10\n")
    write(dir, "sources/sales.ds", s"""<data-source xmlns="$NS" type="Text" name="sales"><schema><column name="Region" type="String"/><column name="Sales" type="Long"/></schema>
      <property name="url">repository:/data/sales.csv</property><property name="first-line-header">true</property></data-source>""")
    // Creates sales.rml so the report can be bound to a repository file. writeRML fills it at the
    // end of setUp.
    write(dir, "sales.rml", "")
    val repo = new FolderRepository(dir)
    Elixir.registerInstance(classOf[Repository], repo)
    Elixir.registerInstance(classOf[DataSourceManager], new StandaloneDSM)
    Elixir.registerInstance(classOf[IUser], new NullUser)
    Elixir.register(classOf[IFunctionFactory], classOf[LocalFunctionFactory])
    Elixir.registerInstance(classOf[IApplication], stub(classOf[IApplication]))
    Elixir.registerInstance(classOf[ElixirFrame], stub(classOf[ElixirFrame]))

    report = new RawReport
    report.setFileObject(RepositoryConverter.toFO(repo.getFileJ("/sales.rml")))
    val ds = new DataSource
    ds.setName("sales")
    // The report's data source sales points at the definition in sources/sales.ds.
    ds.setDataSourceName("/sources/sales.ds")
    report.addDataSource(ds)
    // Section 0 is Main, where create puts new elements. Totals is the section the sub-report test
    // picks.
    for (name <- Seq("Main", "Totals")) {
      val s = new Section
      s.setName(name)
      s.setDataSource("sales")
      report.addSection(s)
    }
    // the sub-report tab lists the sections of the saved report
    ReportLoader.writeRML(report, repo.getFileJ("/sales.rml"))
  }

  /**
   * A proxy of the interface whose every call yields null, registered for services the tabs look
   * up.
   */
  private def stub[T](cls: Class[T]): T =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(cls), new InvocationHandler {
      def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef = null
    }).asInstanceOf[T]

  /**
   * Adds the element to the main section's detail, edits its first tab (or the one given) with the
   * function and finishes every tab, as the property dialog's OK does.
   */
  private def edit[T <: RawModelElement](cls: Class[T], tab: Int = 0)(change: Component => Unit): T = {
    edit(create(cls), tab)(change)
  }

  /** A new element as the designer's element tool makes it. */
  private def create[T <: RawModelElement](cls: Class[T]): T = {
    val detail = report.getSection(0).getDetail
    // Built by the same bean factory the element tool uses, given the Main section's detail. The
    // element is then added to that detail.
    val element = new UiElementBeanFactory(cls).createBean(null, detail, null).asInstanceOf[T]
    detail.addRawElement(element)
    element
  }

  private def edit[T <: RawModelElement](element: T, tab: Int)(change: Component => Unit): T = {
    onEdt {
      val tabs = new java.util.ArrayList[ITabComponent]
      ComponentRegistry.addTabs(element, tabs)
      assertFalse(tabs.isEmpty, s"${element.getTagName} has tabs")
      // Enters every tab before the change and finishes every tab after it, one open-and-OK. Tab
      // indexes follow the order addTabs appended the tabs.
      tabs.asScala.foreach(_.entered())
      // Kept so a test can look at another tab after the edit, as the barcode test does with tab
      // 2.
      shown = tabs.asScala.toSeq
      change(tabs.get(tab).getComponent)
      tabs.asScala.foreach(_.performFinish())
    }
    element
  }

  /** Chooses the URL kind of a control-source tab and types the URL. */
  private def url(kind: Int, text: String)(c: Component): Unit = {
    // kind indexes the source-type combo. The image test passes 2 and then expects the type URL.
    first[I18NComboBox](c).setSelectedIndex(kind)
    // Every text field named url gets the text, whichever of them the chosen kind shows.
    all(c).collect { case t: JTextField if t.getName == "url" => t }.foreach(_.setText(text))
  }

  @Test def imageTakesItsUrl(): Unit = {
    val image = edit(classOf[Image])(url(2, "repository:/logo.png"))
    assertEquals("URL", image.getControlSource.getType)
    assertEquals("repository:/logo.png", image.getControlSource.getURL)
  }

  @Test def fieldTakesTheChosenColumn(): Unit = {
    val field = edit(classOf[Field]) { c =>
      // Index 0 is the Field kind. The column is chosen by name from the schema, which holds
      // Region and Sales.
      first[I18NComboBox](c).setSelectedIndex(0)
      first[ResultSchemaPanel](c).setSelectedName("Sales")
    }
    assertEquals("Field", field.getControlSource.getType)
    assertEquals("Sales", field.getControlSource.getField)
  }

  @Test def tableTakesDataRangeAndEmptyChoice(): Unit = {
    val table = edit(classOf[Table]) { c =>
      // Both controls are found by name. The over-group radio button turns into the data range
      // Group.
      find[JCheckBox](c, "empty").setSelected(true)
      find[JRadioButton](c, "DSGROUP.over-group").setSelected(true)
    }
    assertTrue(table.isShowEmptyTable)
    assertEquals("Group", table.getDataRange)
  }

  @Test def mapTakesItsMapFile(): Unit = {
    val map = edit(classOf[MapElement])(c => find[JTextField](c, "url").setText("repository:/maps/world.map"))
    assertEquals("repository:/maps/world.map", map.getMapFile)
  }

  @Test def subReportTakesTheSection(): Unit = {
    // Totals is offered because setUp saved both sections into sales.rml.
    val sub = edit(classOf[SubReport])(c => first[ElxComboBox](c).setSelectedItem("Totals"))
    assertEquals("Totals", sub.getSectionName)
  }

  @Test def barcodeTakesItsDataAndPreviewsIt(): Unit = {
    val barcode = create(classOf[Barcode])
    barcode.setCategory("1D")
    barcode.setType("Code128")
    // the data tab: a literal value
    edit(barcode, 1) { c =>
      first[I18NComboBox](c).setSelectedIndex(1)
      first[LiteralPanel](c).setText("12345")
    }
    assertEquals("Code128", barcode.getType)
    assertEquals("Literal", barcode.getControlSource.getType)
    assertEquals("12345", barcode.getControlSource.getText)
    // the settings tab previews the type with sample data
    val preview = all(shown(2).getComponent).collectFirst { case p: JPanel if p.getClass.getSimpleName == "DisplayValuePanel" => p }
    assertTrue(preview.exists(_.getComponentCount == 1), "the preview shows the barcode")
  }

  @Test def barcodeWizardShowsAndKeepsTheBarcodeSettings(): Unit = {
    val barcode = create(classOf[Barcode])
    barcode.setCategory("1D")
    barcode.setType("Code128")
    val basic = new BarcodeBasic
    basic.setHeight(500)
    basic.setBarWidth(30)
    barcode.setBarcodeBasic(basic)
    onEdt {
      val wizard = new com.alvator.wizard.barcode.BarcodeWizard(barcode, false)
      val page = wizard.getPage(com.alvator.wizard.barcode.SetBarcodeBasicPage.NAME)
      // Shows and then hides the basic-settings page with the preset 500 and 30. Those values must
      // come through performFinish unchanged.
      page.setVisible(true)
      page.setVisible(false)
      assertTrue(wizard.performFinish())
    }
    assertEquals((500, 30), (barcode.getBarcodeBasic.getHeight, barcode.getBarcodeBasic.getBarWidth))
  }

  @Test def cubeWizardOpensOnANewCube(): Unit = {
    // Registers a null-answering IViewModel before the tab is built. The test passes when opening
    // the cube wizard throws nothing.
    Elixir.registerInstance(classOf[IViewModel], stub(classOf[IViewModel]))
    edit(create(classOf[CubeTable]), 0)(_.asInstanceOf[com.alvator.wizard.cube.CubeTab].openCubeWizard())
  }

  @Test def callbackKeepsItsKindAndTakesItsContent(): Unit = {
    val callback = create(classOf[CallbackElement])
    // the start page's choice
    callback.setType("HTML")
    edit(callback, 0) { c =>
      first[I18NComboBox](c).setSelectedIndex(3)
      // the HTML editor the literal panel shows
      all(c.asInstanceOf[com.alvator.wizard.callback.CallbackTab].getLiteralPanel).collect { case e: JEditorPane => e }.last.setText("<b>${Region}</b>")
    }
    assertEquals("HTML", callback.getType)
    assertEquals("Literal", callback.getControlSource.getType)
    assertEquals("<b>${Region}</b>", callback.getControlSource.getText)
  }
}
