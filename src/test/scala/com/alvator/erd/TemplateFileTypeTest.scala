/*
 * Tests the report file type and the designer preferences against a repository built in a JUnit
 * temp folder. Before each test, services writes a sample report, a CSV and its data-source
 * descriptor into the folder, resets the companion object's shared variables and registers real or
 * proxy-stubbed services with Elixir. The stubbed frame records every wizard and modal window it
 * is asked to show, and hands each to onWizard or onModal. The stubbed error handler collects
 * messages into errors. A test that wants a dialog answered differently sets onWizard or onModal
 * before triggering the action that shows it.
 */
package com.alvator.erd

import java.io.File
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.nio.file.Files
import javax.swing.SwingUtilities

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import javax.swing.JFrame
import com.alvator.ui.property.RendererFactory
import com.alvator.ui.wizard.{IWizard, WizardDialog}
import com.alvator.report2.raw.property.PropertyTypes
import com.alvator.erd.reportdesigner.property._
import com.alvator.arch.{ElixirFrame, IErrorHandler, IPanelView, IThrobber, IUser, IViewModel, NullUser}
import com.alvator.arch.licence.{EmptyLicenceHolder, ILicence, ILicenceHolder}
import com.alvator.arch.mime.{DefaultMIMEManager, IMIMEManager}
import com.alvator.arch.repository.{FileTypeManager, IFileTypeManager, IRepositoryPopupActions, RepositoryExplorer}
import com.alvator.arch.worker.WorkerManager
import com.alvator.data2.{Data2Constants, DataSourceManager}
import com.alvator.ensemble.ds.{DataAccess, IDataAccess2}
import com.alvator.js.JavaScriptEngine
import com.alvator.property.IMasterPropertyList
import com.alvator.report2.raw.property.{IPropertyTypeList, MasterPropertyList, UiPropertyTypeList}
import com.alvator.erd.reportdesigner.ReportTab
import com.alvator.report2.raw.{RMLSAXUtilTest, ReportLoader}
import com.alvator.repertoire.{FolderRepository, StandaloneDSM, StandaloneReportAccess}
import com.alvator.data2.function.{IFunctionFactory, LocalFunctionFactory}
import com.alvator.i18n.{IUIFactory, UIFactory}
import com.alvator.remote.{ISchemaAccess, LocalSchemaAccess}
import com.alvator.report2.{IPipelineFactory, IReportAccess, PipelineFactory}
import com.alvator.v2.repository.Repository
import nucleus.Elixir

import scala.jdk.CollectionConverters._
import com.alvator.SwingTest.onEdt

/**
 * The report file type on a local repository: Add starts the new-report wizard, a .rml opens in the
 * report editor or rendered; the image file types open their dialog; the designer preferences keep values.
 */
class TemplateFileTypeTest {
  import TemplateFileTypeTest._
  /**
   * JUnit injects a fresh folder for each test, so the files that services writes never leak
   * between tests.
   */
  @TempDir var dir: File = _

  /**
   * Runs before every test, so the shared variables and registrations start from the same state
   * each time.
   */
  @BeforeEach def setUp(): Unit = services(dir)

  @Test def opensAReportInTheEditor(): Unit = {
    val fo = Elixir.get(classOf[Repository]).getFileJ("/sales.rml")
    // The view is created through onEdt, and the view that onEdt returns is used directly.
    val view = onEdt(new TemplateFileType().createView(fo))
    // The message carries the errors collected by the stubbed error handler, so a failure shows
    // why no ReportTab came back.
    assertTrue(view.isInstanceOf[ReportTab], s"view $view; errors: $errors")
    val tab = view.asInstanceOf[ReportTab]
    assertEquals("sales", tab.getReport.getName, "the report is named after its file")
    assertEquals(3, tab.getTabCount)
    assertSame(tab.getLayoutTab, tab.getSelectedComponent)
    // the layout tab shows the section's chunks with the report's elements
    val elements = tab.getLayoutTab.getChunkPanels.asScala.toList
      .flatMap(_.getChunk.getRawElementList.asScala).map(_.getClass.getSimpleName)
    // containsSlice needs "Field" to be immediately followed by "Table" in the flattened element
    // list, not just both present.
    assertTrue(elements.containsSlice(List("Field", "Table")), elements.toString)
    assertTrue(elements.contains("HBox") && elements.contains("Rectangle"), elements.toString)
    // The last check, so any error reported while the view was built fails the test.
    assertEquals(List.empty, errors)
  }

  /**
   * A JTextComponent is also a Container, so the first case must come first: it yields the text
   * and stops, while other containers are walked depth-first.
   */
  private def texts(c: java.awt.Component): List[String] = c match {
    case t: javax.swing.text.JTextComponent => List(t.getText)
    case k: java.awt.Container => k.getComponents.toList.flatMap(texts)
    case _ => Nil
  }

  /**
   * A def rather than a val, so a Repository registered again inside a test, as the image test
   * does, is picked up.
   */
  private def repository = Elixir.get(classOf[Repository])

  @Test def addShowsTheNewReportWizardForTheFolder(): Unit = {
    // A no-op answer leaves the wizard unfinished; the stubbed frame still disposes the dialog
    // afterwards.
    onWizard = _ => ()
    onEdt(new TemplateFileType().getAddAction(repository.getFileJ("/")).actionPerformed(null))
    assertEquals(List("ReportWizard"), wizards.map(_.getClass.getSimpleName))
  }

  @Test def opensRenderedAfterThePromptThroughTheGlintPipeline(): Unit = {
    val report = RMLSAXUtilTest.sample()
    // Drops the orders data source and unbinds the Main section from it, then sets the title
    // parameter's stored value to a placeholder.
    report.removeDataSource(report.getDataSource("orders"))
    report.getSection("Main").setDataSource(null)
    report.getParameter("title").setValue("${title}")
    // The prompt's first text field gets "Q3" and the dialog is finished, standing in for a user
    // answering the parameter prompt.
    onWizard = d => {
      val field = textFields(d.getContentPane).head
      field.setText("Q3")
      d.finish()
    }
    // The ascription passes the report itself, as a plain Object, instead of a repository file.
    val view = onEdt(new TemplateFileType().createView(report: Object))
    assertEquals(List("ParameterUI"), wizards.map(_.getClass.getSimpleName))
    assertTrue(view.isInstanceOf[com.alvator.report2.ui.`type`.GlintPanelView], s"view $view; errors: $errors")
    // the edited report keeps its placeholder
    assertEquals("${title}", report.getParameter("title").getValue)
  }

  /**
   * The same walk as texts, but it collects the JTextField components themselves; a matched
   * field's children are not searched.
   */
  private def textFields(c: java.awt.Component): List[javax.swing.JTextField] = c match {
    case t: javax.swing.JTextField => List(t)
    case k: java.awt.Container => k.getComponents.toList.flatMap(textFields)
    case _ => Nil
  }

  @Test def imageFileTypesOpenTheirImageDialog(): Unit = {
    // The jpg file is written with ImageIO's "jpeg" format name. Every picture is 30 by 20 pixels.
    for ((ext, format) <- Seq("png" -> "png", "gif" -> "gif", "jpg" -> "jpeg"))
      javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), format, new File(dir, s"pic.$ext"))
    // Registered again after the images are written, since the repository lists its files when it
    // is made.
    Elixir.registerInstance(classOf[Repository], new FolderRepository(dir))
    for (ft <- Seq(new images.ImagePNGFileType, new images.ImageGifFileType, new images.ImageJPGFileType)) {
      // Cleared on each pass, so modal.head is the dialog this file type just showed.
      modal = Nil
      assertNull(onEdt(ft.createView(repository.getFileJ("/pic." + ft.getExtension))))
      // The dialog is disposed in finally, even when reading its texts fails.
      val details = onEdt(try texts(modal.head).mkString finally modal.head.dispose())
      assertTrue(details.contains("Width 30") && details.contains("Height 20"), details)
    }
  }

  @Test def preferencesKeepUnitsAndLineColours(): Unit = {
    val stored = scala.collection.mutable.Map.empty[String, AnyRef]
    // The proxy user keeps set values in stored; getInt and getString return the stored value, or
    // the default passed in. Every other call returns null.
    Elixir.registerInstance(classOf[IUser], stub(classOf[IUser]) {
      case ("setInt" | "setString", Array(k: String, v)) => stored(k) = v; null
      case ("getInt" | "getString", Array(k: String, d)) => stored.getOrElse(k, d)
    })
    def buttons(p: ERDGlobalProperties) = p.getComponents.toList.collect { case b: javax.swing.JButton => b }
    onEdt {
      val prefs = new ERDGlobalProperties
      // Picks index 2 of the first combo box; collectFirst(...).get throws if the panel has none.
      prefs.getComponents.collectFirst { case c: javax.swing.JComboBox[?] => c }.get.setSelectedIndex(2)
      buttons(prefs)(0).setBackground(java.awt.Color.RED)
      buttons(prefs)(1).setBackground(java.awt.Color.BLUE)
      // performFinish writes through the stubbed user, so a second instance must read the same
      // values back.
      prefs.performFinish()
      val again = new ERDGlobalProperties
      assertEquals(2, again.getComponents.collectFirst { case c: javax.swing.JComboBox[?] => c }.get.getSelectedIndex)
      assertEquals(List(java.awt.Color.RED, java.awt.Color.BLUE), buttons(again).map(_.getBackground))
      // The second button's colour is the one that StandardColor now returns for the ruler line.
      assertEquals(java.awt.Color.BLUE, com.alvator.ui.StandardColor.lookup(ERDGlobalProperties.RULER_LINE_COLOR))
    }
  }
}

/**
 * Shared state for both test classes, reset by services before each test.
 */
object TemplateFileTypeTest {
  /** The errors the designer reported, and the view the view model calls current. */
  var errors = List.empty[String]
  /**
   * Both getCurrentView and getView of the stubbed view model return this; ReportEditorTest sets
   * it to its open tab.
   */
  var currentView: IPanelView = _
  /** The wizards the designer frame was asked to show, what it does with each (Finish by default),
   *  and the dialogs it was asked to show modally. */
  var wizards = List.empty[IWizard]
  /**
   * By default every wizard shown is finished at once.
   */
  var onWizard: WizardDialog => Unit = _.finish()
  var modal = List.empty[java.awt.Window]
  var onModal: java.awt.Window => Unit = _ => ()

  /**
   * Builds a JDK dynamic proxy of cls that passes the method name and arguments to answer;
   * unmatched calls return null. Arguments are null for no-argument methods, so only patterns like
   * ("getId", _) match those.
   */
  def stub[T](cls: Class[T])(answer: PartialFunction[(String, Array[AnyRef]), AnyRef]): T =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(cls), new InvocationHandler {
      def invoke(p: Any, m: Method, args: Array[AnyRef]): AnyRef =
        answer.applyOrElse((m.getName, args), (_: (String, Array[AnyRef])) => null)
    }).asInstanceOf[T]

  /** Writes sales.rml into the folder and registers what the designer's start registers. */
  def services(dir: File): Unit = {
    // Resets all shared variables, so callbacks a test installed do not survive into the next one.
    errors = Nil
    currentView = null
    wizards = Nil
    modal = Nil
    onWizard = _.finish()
    onModal = _ => ()
    // the repository lists its files when it is made, so the report and its data are written first
    new File(dir, "data").mkdir()
    // A header plus three rows: North twice (10 and 30) and South once (20). The inspect test
    // counts these.
    Files.writeString(new File(dir, "data/orders.csv").toPath, "region,amount\nNorth,10\nSouth,20\nNorth,30\n")
    // Descriptor for a text data source named orders, with a String and a Long column, reading the
    // CSV above through a repository: URL, first line as header.
    Files.writeString(new File(dir, "data/orders.ds").toPath, s"""<data-source xmlns="${Data2Constants.NS_DATASOURCE.getURI}"
      type="Text" name="orders"><schema><column name="region" type="String"/><column name="amount" type="Long"/></schema>
      <property name="url">repository:/data/orders.csv</property><property name="first-line-header">true</property></data-source>""")
    // sales.rml exists, empty, before writeRML writes the sample report through a repository file
    // object for it.
    Files.write(new File(dir, "sales.rml").toPath, Array.emptyByteArray)
    ReportLoader.writeRML(RMLSAXUtilTest.sample(), new FolderRepository(dir).getFileJ("/sales.rml"))
    Elixir.registerInstance(classOf[Repository], new FolderRepository(dir))
    // as the designer's start registers them
    Elixir.registerInstance(classOf[IUser], new NullUser)
    Elixir.register(classOf[IMIMEManager], classOf[DefaultMIMEManager])
    Elixir.registerInstance(classOf[WorkerManager], new WorkerManager)
    Elixir.registerInstance(classOf[DataSourceManager], new StandaloneDSM)
    Elixir.register(classOf[IDataAccess2], classOf[DataAccess])
    Elixir.register(classOf[ILicenceHolder], classOf[EmptyLicenceHolder])
    // NoLicence is loaded by name and cast to Class[ILicence] to fit register's signature.
    Elixir.register(classOf[ILicence], Class.forName("com.alvator.arch.licence.NoLicence").asInstanceOf[Class[ILicence]])
    Elixir.register(classOf[IFileTypeManager], classOf[FileTypeManager])
    Elixir.register(classOf[IPropertyTypeList], classOf[UiPropertyTypeList])
    Elixir.register(classOf[IMasterPropertyList], classOf[MasterPropertyList])
    Elixir.register(classOf[ERDGlobalProperties], classOf[ERDGlobalProperties])
    Elixir.register(classOf[JavaScriptEngine], classOf[JavaScriptEngine])
    Elixir.register(classOf[IFunctionFactory], classOf[LocalFunctionFactory])
    Elixir.register(classOf[IReportAccess], classOf[StandaloneReportAccess])
    Elixir.register(classOf[IPipelineFactory], classOf[PipelineFactory])
    Elixir.register(classOf[ISchemaAccess], classOf[LocalSchemaAccess])
    Elixir.register(classOf[IUIFactory], classOf[UIFactory])
    // The application stub answers only getId; every other call gets null.
    Elixir.registerInstance(classOf[com.alvator.arch.IApplication], stub(classOf[com.alvator.arch.IApplication]) { case ("getId", _) => "Repertoire" })
    Elixir.registerInstance(classOf[IThrobber], stub(classOf[IThrobber])(PartialFunction.empty))
    Elixir.registerInstance(classOf[IViewModel], stub(classOf[IViewModel]) {
      case ("getCurrentView", _) => currentView
      case ("getView", _) => currentView
    })
    // showWizard records the wizard, wraps it in an ownerless WizardDialog, runs onWizard and
    // always disposes the dialog. showModal records the window and runs onModal, but leaves
    // disposing to the test.
    Elixir.registerInstance(classOf[ElixirFrame], stub(classOf[ElixirFrame]) {
      case ("showWizard", Array(w: IWizard)) =>
        wizards :+= w
        val d = new WizardDialog(null: JFrame, w)
        try onWizard(d) finally d.dispose()
        null
      case ("showModal", Array(d: java.awt.Window)) => modal :+= d; onModal(d); null
    })
    // Each listed property type gets the designer's renderer class.
    for ((t, r) <- Seq(PropertyTypes.CONTROL_SOURCE -> classOf[ControlSourceRenderer], PropertyTypes.LOCALE -> classOf[LocaleRenderer],
        PropertyTypes.SCRIPT -> classOf[ScriptRenderer], PropertyTypes.FILE_PATH -> classOf[FilePathRenderer],
        PropertyTypes.WIZARD -> classOf[WizardRenderer], PropertyTypes.FORMAT -> classOf[FormatRenderer],
        PropertyTypes.STRING_SYNTAX -> classOf[StringSyntaxRenderer]))
      RendererFactory.addRenderer(t, r)
    // Points elixir.home into the temp folder before the configuration is loaded.
    System.setProperty("elixir.home", new File(dir, "home").getPath)
    Elixir.registerInstance(classOf[nucleus.Config], nucleus.ConfigFactory.load())
    // The explorer is built through invokeAndWait. Its popup actions, tool bar and tree listener
    // are overridden to do nothing.
    SwingUtilities.invokeAndWait(() => Elixir.registerInstance(classOf[RepositoryExplorer],
      new RepositoryExplorer(Elixir.get(classOf[Repository]), null) {
        protected def getPopupActions(): IRepositoryPopupActions = null
        protected def buildToolBar(): Unit = ()
        protected def addTreeListener(tree: javax.swing.JTree): Unit = ()
      }))
    // Any call with arguments prepends them, joined by spaces, to errors, so the newest message
    // comes first. Calls without arguments are ignored.
    Elixir.registerInstance(classOf[IErrorHandler], stub(classOf[IErrorHandler]) {
      case (_, args) if args != null => errors ::= args.mkString(" "); null
    })
  }

}
