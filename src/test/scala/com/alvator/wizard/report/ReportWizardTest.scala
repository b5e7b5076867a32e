/*
 * Drives the new-report wizard end to end on the Swing event thread and checks the report it
 * writes. setUp puts a two-column CSV file and a text data source over it into a fresh folder,
 * then calls designer to register the services the wizard and designer ask for; the view-model
 * stub records each opened file's name in opened. make walks the pages in a fixed order (info,
 * data source, report kind, the kind's field page), runs any extra steps a test passes in,
 * finishes, then reads sales.rml back. elements and fieldNames flatten the saved layout so tests
 * can compare the bound fields.
 */
package com.alvator.wizard.report

import java.awt.{Component, Container}
import java.io.File
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import javax.swing.{JFrame, JList, JRadioButton, JTextField, JTree}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.arch.{IApplication, IUser, IViewModel, NullUser}
import com.alvator.arch.mime.{DefaultMIMEManager, IMIMEManager}
import com.alvator.arch.repository.{FileTypeManager, IFileTypeManager, IRepositoryPopupActions, RepositoryExplorer}
import com.alvator.data2.{Data2Constants, DataSourceManager}
import com.alvator.property.IMasterPropertyList
import com.alvator.report2.raw.ReportLoader
import com.alvator.report2.raw.model.{Field, IRawElementHolder, RawReport, Table}
import com.alvator.report2.raw.property.{IPropertyTypeList, MasterPropertyList, UiPropertyTypeList}
import com.alvator.repertoire.{FolderRepository, StandaloneDSM}
import com.alvator.ui.wizard.WizardDialog
import com.alvator.v2.repository.{FileObject, Repository}
import nucleus.{Config, ConfigFactory, Elixir}

import scala.jdk.CollectionConverters._
import com.alvator.SwingTest.{find, onEdt}
import ReportWizardTest.{designer, lists}

/**
 * The new-report wizard (pages from report-config.xml): name, data source, report kind, the fields;
 * Finish writes the report beside the folder's files and opens it.
 */
class ReportWizardTest {

  /**
   * JUnit injects a new empty folder for each test before setUp runs, so every test starts with
   * only the two files setUp writes.
   */
  @TempDir var dir: File = _
  private var repo: FolderRepository = _
  /**
   * Names of the files the view model was asked to open; ::= prepends, so the newest is first, and
   * make expects exactly one entry.
   */
  private var opened = List.empty[String]

  @BeforeEach def setUp(): Unit = {
    // The data-source namespace URI, used as the default namespace of the people.ds document
    // below.
    val NS = Data2Constants.NS_DATASOURCE.getURI
    // One header line and two rows; the column order name, city is the order fieldNames is
    // expected to return.
    Files.write(new File(dir, "people.csv").toPath, "name,city\nAnn,Leeds\nBob,York\n".getBytes(StandardCharsets.UTF_8))
    // A Text data source whose url is a repository path to the CSV; first-line-header true keeps
    // the header line out of the rows, and the schema declares both columns as String.
    Files.write(new File(dir, "people.ds").toPath, s"""<data-source xmlns="$NS" type="Text" name="people">
      <schema><column name="name" type="String"/><column name="city" type="String"/></schema>
      <property name="url">repository:/people.csv</property>
      <property name="first-line-header">true</property></data-source>""".getBytes(StandardCharsets.UTF_8))
    // designer registers global instances, so each test registers them again over its own folder
    // and its own opened list.
    repo = designer(dir, fo => opened ::= fo.getName)
  }

  /** Runs the wizard to the report kind's field page, chooses every field and finishes. */
  private def make(kind: Int, fieldPage: String, more: WizardDialog => Unit = _ => ()): RawReport = {
    // The wizard, its dialog and its pages are Swing components, so they are built and driven
    // inside onEdt; the file checks after the block run once it has returned.
    onEdt {
      // The wizard is opened on the repository's root folder, which is where Finish writes
      // sales.rml.
      val wizard = new ReportWizard(repo.getFileJ("/"))
      val dlg = new WizardDialog(null: JFrame, wizard)
      try {
        val info = dlg.getCurrentPage
        assertEquals(ReportInfoPage.NAME, info.getName)
        // The info page stays incomplete until the name field is filled.
        assertFalse(info.isPageComplete, "a name is required")
        find[JTextField](info.getComponent, "name").setText("sales")
        find[JTextField](info.getComponent, "desc").setText("Sales by city")
        dlg.next()

        val ds = dlg.getCurrentPage.asInstanceOf[ChooseDatasourcePage]
        ds.itemSelected(repo.getFileJ("/people.ds"))
        dlg.next()

        assertEquals(ChooseReportPage.NAME, dlg.getCurrentPage.getName)
        // the report kinds of the first type (standard reports), which is chosen at the start
        val items = lists(dlg.getCurrentPage.getComponent)(1)
        items.setSelectedIndex(kind)
        dlg.next()

        val fields = dlg.getCurrentPage.asInstanceOf[StandardReportPage]
        assertEquals(fieldPage, fields.getName)
        // With no field chosen yet, the wizard refuses to finish.
        assertFalse(wizard.canFinish, "no field chosen")
        fields.addAll()
        // Extra steps run after every field is chosen and before Finish, so later pages see the
        // full field list.
        more(dlg)
        assertTrue(wizard.canFinish)
        dlg.finish()
      } finally dlg.dispose()
    }
    // Finish opened exactly one file, the new report.
    assertEquals(List("sales.rml"), opened)
    val report = ReportLoader.readRML(repo.getFileJ("/sales.rml"), false)
    assertEquals("Sales by city", report.getDescription)
    assertEquals("/people.ds", report.getDataSource("Default").getDataSourceName)
    report
  }

  /** The section's header and detail elements, those inside boxes, cells and tables too. */
  private def elements(report: RawReport): List[AnyRef] = {
    // Pre-order flattening: each element comes before its children, and both element holders and
    // tables are opened, so fields nested at any depth are found.
    def all(e: AnyRef): List[AnyRef] = e :: (e match {
      case h: IRawElementHolder => h.getRawElementIterator.asScala.toList.flatMap(all)
      case t: Table => t.getRawElementIterator.asScala.toList.flatMap(all)
      case _ => Nil
    })
    // Header elements come before detail elements, so a field shown in both would be listed twice.
    all(report.getSection(0).getSectionHeader) ++ all(report.getSection(0).getDetail)
  }

  /**
   * Keeps only fields bound to a data field; literal labels, whose source type differs, are left
   * out.
   */
  private def fieldNames(report: RawReport): List[String] = elements(report).collect {
    case f: Field if f.getControlSource.getType == "Field" => f.getControlSource.getField
  }

  @Test def tabularReport(): Unit =
    assertEquals(List("name", "city"), fieldNames(make(0, "Standard Report")))

  @Test def tableReport(): Unit = {
    val report = make(1, "Standard Report")
    val table = elements(report).collectFirst { case t: Table => t }
    assertTrue(table.isDefined, "the report holds a table")
    // The table sits in the section header, so that band must be at least as tall as the table.
    assertTrue(report.getSection(0).getSectionHeader.getHeight >= table.get.getHeight, "the section header holds the table")
    assertEquals(List("name", "city"), fieldNames(report))
    // the page header and footer are one line high with 240 above and below it, as in the other reports
    val s = report.getSection(0)
    val date = s.getPageFooter.getRawElementIterator.asScala.collectFirst { case f: Field => f }.get
    // Each band is the date field's height plus 240 above and 240 below; with a 240-high field
    // both bands are 720.
    assertEquals((date.getHeight + 480, date.getHeight + 480), (s.getPageHeader.getHeight, s.getPageFooter.getHeight))
  }

  /** A columnar report in the layout whose radio is named, grouped by its first n fields. */
  private def columnar(layout: String, groups: Int): RawReport = make(3, ColumnarSelectFieldPage.NAME, dlg => {
    // Moves from the field page to the grouping page.
    dlg.next()
    // Each add makes one grouping level from the next unused field, so groups fields become
    // groups.
    for (_ <- 1 to groups) dlg.getCurrentPage.asInstanceOf[ColumnarSelectGroupingLevelPage].add()
    // Two more pages lead to the page with the layout radio buttons.
    dlg.next(); dlg.next()
    find[JRadioButton](dlg.getCurrentPage.getComponent, layout).setSelected(true)
  })

  @Test def steppedColumnsHaveHeadings(): Unit = {
    val header = columnar("stepped", 1).getSection(0).getPageHeader.getRawElementIterator.asScala.toList
    // Stepped layout puts one literal heading per column in the page header, named after the
    // column.
    assertEquals(List("name", "city"), header.collect { case f: Field if f.getControlSource.getType == "Literal" => f.getName })
  }

  @Test def outlineGroupedByEveryField(): Unit =
    // Two grouping levels over the two fields give the section two groups.
    assertEquals(2, columnar("outline", 2).getSection(0).getGroupCount)

  @Test def labelsReport(): Unit = {
    val report = make(2, MailingLabelFieldPage.NAME, dlg => {
      dlg.next()
      assertEquals(MailingLabelSizePage.NAME, dlg.getCurrentPage.getName)
    })
    assertEquals(List("name", "city"), fieldNames(report))
    // A label's detail band is kept together so it does not split across pages.
    assertTrue(report.getSection(0).getDetail.isKeepTogether)
  }
}

object ReportWizardTest {
  /**
   * A repository over the folder and what the report wizard and designer ask for, as the designer
   * registers them; the view model's openFile goes to opened.
   */
  def designer(dir: File, opened: FileObject => Unit): FolderRepository = {
    val repo = new FolderRepository(dir)
    // as the launcher sets it; the label sizes come from the classpath's config/labels.xml
    System.setProperty("elixir.home", new File(dir, "home").getPath)
    Elixir.registerInstance(classOf[Config], ConfigFactory.load())
    Elixir.registerInstance(classOf[Repository], repo)
    Elixir.registerInstance(classOf[IUser], new NullUser)
    // Registered by class, so Elixir builds these on first request instead of now.
    Elixir.register(classOf[IMIMEManager], classOf[DefaultMIMEManager])
    Elixir.register(classOf[IFileTypeManager], classOf[FileTypeManager])
    Elixir.registerInstance(classOf[DataSourceManager], new StandaloneDSM)
    Elixir.register(classOf[IPropertyTypeList], classOf[UiPropertyTypeList])
    Elixir.register(classOf[IMasterPropertyList], classOf[MasterPropertyList])
    // The application stub answers getId; every other call returns null.
    Elixir.registerInstance(classOf[IApplication], stub(classOf[IApplication]) { case ("getId", _) => "Repertoire" })
    // openFile hands its first argument to opened and returns null; other view-model calls also
    // return null.
    Elixir.registerInstance(classOf[IViewModel], stub(classOf[IViewModel]) {
      case ("openFile", args) => opened(args(0).asInstanceOf[FileObject]); null
    })
    // Built on the event thread; the three overridden hooks leave out popup actions, the toolbar
    // and the tree listener.
    Elixir.registerInstance(classOf[RepositoryExplorer], onEdt(new RepositoryExplorer(repo, null) {
      protected def getPopupActions(): IRepositoryPopupActions = null
      protected def buildToolBar(): Unit = ()
      protected def addTreeListener(tree: JTree): Unit = ()
    }))
    repo
  }

  /**
   * A dynamic proxy that passes each call's method name and arguments to answer. Calls answer does
   * not match return null. args is null for methods without parameters, so a case may only index
   * args for a method that has them.
   */
  private def stub[T](cls: Class[T])(answer: PartialFunction[(String, Array[AnyRef]), AnyRef]): T =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(cls), new InvocationHandler {
      def invoke(p: Any, m: Method, args: Array[AnyRef]): AnyRef =
        answer.applyOrElse((m.getName, args), (_: (String, Array[AnyRef])) => null)
    }).asInstanceOf[T]

  /** The lists in c, outermost first. */
  def lists(c: Component): Seq[JList[?]] = c match {
    // A list's own children are not searched; a container's children are searched in their
    // component order.
    case l: JList[?] => Seq(l)
    case k: Container => k.getComponents.toSeq.flatMap(lists)
    case _ => Nil
  }
}
