package com.alvator.ensemble.ds

import java.awt.{Component, Container, Point}
import java.io.File
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import org.jdom.output.XMLOutputter
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.arch.{IErrorHandler, IThrobber, IUser, IViewModel, NullUser}
import com.alvator.arch.licence.{EmptyLicenceHolder, ILicence, ILicenceHolder}
import com.alvator.canvas.commands.CreationCmd
import com.alvator.canvas.diagram.DiagramCanvas
import com.alvator.canvas.extras.DiagramExtras
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.canvas.graph.RelType
import com.alvator.data2.{Data2Constants, DataSourceManager, DefaultPushContext}
import com.alvator.data2.datasource.DataSourceDefinition
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.ensemble.canvas._
import com.alvator.ensemble.canvas.sub.{InputGO, OutputGO, SubCompositeDiagram, SubGO}
import com.alvator.repertoire.StandaloneDSM
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.v2.repository.{FileObject, Repository}
import nucleus.Elixir

class DSRepository(root: File) extends LocalRepository {
  override protected val m_FileSystem = new LocalFileSystem(this, root)
}

/**
 * The data-source designer on a flow saved as /flow.ds: an orders source feeding the result and a
 * CSV data store.
 */
class DSPanelTest {
  @TempDir var dir: File = _
  private val NS = Data2Constants.NS_DATASOURCE.getURI
  private var repo: DSRepository = _
  private var errors = List.empty[String]

  private def write(name: String, text: String): Unit = {
    val f = new File(dir, name)
    f.getParentFile.mkdirs()
    Files.write(f.toPath, text.getBytes(StandardCharsets.UTF_8))
  }

  private def stub[T](cls: Class[T])(answer: PartialFunction[(String, Array[AnyRef]), AnyRef]): T =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(cls), new InvocationHandler {
      def invoke(p: Any, m: Method, args: Array[AnyRef]): AnyRef =
        answer.applyOrElse((m.getName, args), (_: (String, Array[AnyRef])) => null)
    }).asInstanceOf[T]

  private def node[T <: InOutGO](d: CompositeDiagram, go: T, name: String, x: Int): T = {
    go.setRect(new RectangleEx(x, 0, x + 100, 60))
    go.setText(name)
    d.connectTo(go, RelType.Owns)
    go
  }

  private def flow(d: CompositeDiagram, from: InOutGO, to: InOutGO): Unit = {
    val f = new DataFlowGO
    d.connectTo(f, RelType.Owns)
    f.setStart(from, new Point(from.getUnsafeRect.right, 30))
    f.setStop(to, new Point(to.getUnsafeRect.left, 30))
  }

  private def flowDs(): CompositeDataSource = {
    val d = new CompositeDiagram()
    val orders = node(d, new DataSourceGO, "orders", 0)
    orders.setUserProperty("DataSource", "/sources/orders.ds")
    flow(d, orders, node(d, new ResultGO, "result", 200))
    val store = node(d, new DataStoreGO, "store", 400)
    store.setType("CSV File")
    store.setUserProperty("CSV_URL", new File(dir, "out.csv").getPath)
    store.setUserProperty("CSV_Qualifier", "None")
    flow(d, orders, store)
    val cds = new CompositeDataSource
    cds.setName("flow")
    cds.setDiagram(d)
    cds
  }

  private def licence(edit: String): Unit =
    Elixir.registerInstance(classOf[ILicence], stub(classOf[ILicence]) {
      case ("getProperty", Array("Ensemble_Edit")) => edit
      case ("hasExpired", _) => java.lang.Boolean.FALSE
    })

  @BeforeEach def setUp(): Unit = {
    write("data/orders.csv", "order,amount\n1,10\n2,5\n")
    write("sources/orders.ds", s"""<data-source xmlns="$NS" type="Text" name="orders"><schema><column name="order" type="Long"/><column name="amount" type="Long"/></schema>
      <property name="url">repository:/data/orders.csv</property><property name="first-line-header">true</property></data-source>""")
    write("flow.ds", new XMLOutputter().outputString(DataSourceDefinition.save(flowDs())))
    repo = new DSRepository(dir)
    Elixir.registerInstance(classOf[Repository], repo)
    Elixir.registerInstance(classOf[DataSourceManager], new StandaloneDSM)
    Elixir.register(classOf[ILicenceHolder], classOf[EmptyLicenceHolder])
    Elixir.register(classOf[ILicence], Class.forName("com.alvator.arch.licence.NoLicence").asInstanceOf[Class[ILicence]])
    Elixir.registerInstance(classOf[IViewModel], stub(classOf[IViewModel])(PartialFunction.empty))
    Elixir.registerInstance(classOf[IThrobber], stub(classOf[IThrobber])(PartialFunction.empty))
    Elixir.registerInstance(classOf[IErrorHandler], stub(classOf[IErrorHandler]) {
      case (_, args) if args != null => errors ::= args.mkString(" "); null
    })
    Elixir.register(classOf[IDataAccess2], classOf[DataAccess])
    Elixir.registerInstance(classOf[IUser], new NullUser)
    Elixir.registerInstance(classOf[com.alvator.arch.worker.WorkerManager], new com.alvator.arch.worker.WorkerManager)
  }

  private def fo: FileObject = repo.getFileJ("/flow.ds")

  private def find[T](c: Component, cls: Class[T]): Option[T] = c match {
    case t if cls.isInstance(t) => Some(cls.cast(t))
    case p: Container => p.getComponents.iterator.map(find(_, cls)).collectFirst { case Some(t) => t }
    case _ => None
  }

  private def waitFor(what: String)(cond: => Boolean): Unit = {
    val end = System.currentTimeMillis + 20000
    while (!cond && System.currentTimeMillis < end) Thread.sleep(50)
    assertTrue(cond, s"$what; errors: $errors")
  }

  private def composite(p: DSPanel) = MutableDataSource.unwrap(p.getDataSource).asInstanceOf[CompositeDataSource]

  @Test def opensTheFlowOnTheDesignerTab(): Unit = {
    val p = new DSPanel(fo)
    val pane = p.pane
    assertEquals(Seq("Designer", "Script", "Data"), (0 until pane.getTabCount).map(pane.getTitleAt))
    val canvas = find(pane.getComponentAt(0), classOf[DiagramCanvas])
    assertTrue(canvas.isDefined)
    val shapes = composite(p).getDiagram.shapes
    assertEquals(Seq("orders", "result", "store"), shapes.toArray.collect { case go: InOutGO => go.getText }.toSeq)
    assertFalse(p.canSave)
  }

  @Test def theDesignerNeedsTheEditLicence(): Unit = {
    licence("No")
    val p = new DSPanel(fo)
    assertEquals(Seq("Data"), (0 until p.pane.getTabCount).map(p.pane.getTitleAt))
  }

  @Test def theDataTabLoadsTheResult(): Unit = {
    val p = new DSPanel(fo)
    p.getDataTable.load(new DefaultPushContext)
    val model = p.getDataTable.getModel
    waitFor("two records loaded")(model.getRowCount == 2)
    assertEquals("10", model.getValueAt(0, 1))
  }

  @Test def generateWritesTheDataStores(): Unit = {
    val wiz = new DSGenerateWizard(fo)
    assertFalse(wiz.needsWizard())
    wiz.generate()
    val out = new File(dir, "out.csv")
    waitFor("the store is written")(out.exists && new String(Files.readAllBytes(out.toPath), StandardCharsets.UTF_8).contains("2,5"))
    assertEquals("order,amount\n1,10\n2,5\n", new String(Files.readAllBytes(out.toPath), StandardCharsets.UTF_8))
  }

  @Test def aSubFlowPassesItsInputThroughItsDiagram(): Unit = {
    val cds = flowDs()
    val d = cds.getDiagram
    val orders = d.shapes.get(0).asInstanceOf[DataSourceGO]
    val sub = node(d, new SubGO, "sub", 600)
    assertNull(sub.getSchema)
    flow(d, orders, sub)
    val inner = new SubCompositeDiagram(cds, "SubEnsemble")
    sub.setSubDiagram(inner)
    assertSame(sub, inner.getSubGO)
    assertSame(orders, sub.getIn)
    val in = node(inner, new InputGO, "in", 0)
    val out = node(inner, new OutputGO, "out", 200)
    out.setUserProperty("Output_Discard", "order")
    flow(inner, in, out)
    assertEquals(Seq("order", "amount"), in.getSchema.getColumnNames.toSeq)
    assertEquals(Seq("amount"), sub.getSchema.getColumnNames.toSeq)
  }
}
