package com.alvator.erd

import java.io.File
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.nio.file.Files
import javax.swing.SwingUtilities

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.arch.{IErrorHandler, IThrobber, IUser, IViewModel, NullUser}
import com.alvator.arch.licence.{EmptyLicenceHolder, ILicence, ILicenceHolder}
import com.alvator.arch.mime.{DefaultMIMEManager, IMIMEManager}
import com.alvator.arch.repository.{FileTypeManager, IFileTypeManager}
import com.alvator.arch.worker.WorkerManager
import com.alvator.data2.DataSourceManager
import com.alvator.ensemble.ds.{DataAccess, IDataAccess2}
import com.alvator.js.JavaScriptEngine
import com.alvator.property.IMasterPropertyList
import com.alvator.report2.raw.property.{IPropertyTypeList, MasterPropertyList, UiPropertyTypeList}
import com.alvator.erd.reportdesigner.ReportTab
import com.alvator.report2.raw.{RMLSAXUtilTest, ReportLoader}
import com.alvator.repertoire.{FolderRepository, StandaloneDSM}
import com.alvator.v2.repository.Repository
import nucleus.Elixir

import scala.jdk.CollectionConverters._

/** The report file type opens a .rml of a local repository in the report editor. */
class TemplateFileTypeTest {
  @TempDir var dir: File = _
  private var errors = List.empty[String]

  private def stub[T](cls: Class[T])(answer: PartialFunction[(String, Array[AnyRef]), AnyRef]): T =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(cls), new InvocationHandler {
      def invoke(p: Any, m: Method, args: Array[AnyRef]): AnyRef =
        answer.applyOrElse((m.getName, args), (_: (String, Array[AnyRef])) => null)
    }).asInstanceOf[T]

  private def onEdt[T](f: => T): T = {
    var result: Option[T] = None
    SwingUtilities.invokeAndWait(() => result = Some(f))
    result.get
  }

  @BeforeEach def setUp(): Unit = {
    // the repository lists its files when it is made, so the report is written first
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
    Elixir.register(classOf[ILicence], Class.forName("com.alvator.arch.licence.NoLicence").asInstanceOf[Class[ILicence]])
    Elixir.register(classOf[IFileTypeManager], classOf[FileTypeManager])
    Elixir.register(classOf[IPropertyTypeList], classOf[UiPropertyTypeList])
    Elixir.register(classOf[IMasterPropertyList], classOf[MasterPropertyList])
    Elixir.register(classOf[ERDGlobalProperties], classOf[ERDGlobalProperties])
    Elixir.register(classOf[JavaScriptEngine], classOf[JavaScriptEngine])
    Elixir.registerInstance(classOf[com.alvator.arch.IApplication], stub(classOf[com.alvator.arch.IApplication]) { case ("getId", _) => "Repertoire" })
    Elixir.registerInstance(classOf[IThrobber], stub(classOf[IThrobber])(PartialFunction.empty))
    Elixir.registerInstance(classOf[IViewModel], stub(classOf[IViewModel])(PartialFunction.empty))
    Elixir.registerInstance(classOf[IErrorHandler], stub(classOf[IErrorHandler]) {
      case (_, args) if args != null => errors ::= args.mkString(" "); null
    })
  }

  @Test def opensAReportInTheEditor(): Unit = {
    val fo = Elixir.get(classOf[Repository]).getFileJ("/sales.rml")
    val view = onEdt(new TemplateFileType().createView(fo))
    assertTrue(view.isInstanceOf[ReportTab], s"view $view; errors: $errors")
    val tab = view.asInstanceOf[ReportTab]
    assertEquals("Sales", tab.getReport.getName)
    assertEquals(3, tab.getTabCount)
    assertSame(tab.getLayoutTab, tab.getSelectedComponent)
    // the layout tab shows the section's chunks with the report's elements
    val elements = tab.getLayoutTab.getChunkPanels.asScala.toList
      .flatMap(_.getChunk.getRawElementList.asScala).map(_.getClass.getSimpleName)
    assertTrue(elements.containsSlice(List("Field", "Table")), elements.toString)
    assertTrue(elements.contains("HBox") && elements.contains("Rectangle"), elements.toString)
    assertEquals(List.empty, errors)
  }
}
