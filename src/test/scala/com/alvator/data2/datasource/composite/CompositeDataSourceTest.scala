/*
 * Builds one composite data flow in code, then exercises it saved to disk, rebuilt in memory,
 * edited through designer wizards and broken on purpose. setUp writes two small CSV files and
 * their Text definitions under the temporary directory, and saves the flow from build() as
 * sources/flow.ds. It then registers a repository rooted at that directory and a StandaloneDSM, so
 * each test can load the flow by name. The helpers node and flow draw into whatever diagram the
 * `diagram` field holds when they are called, and the shared `x` spaces the shapes out. The
 * sub-flow test relies on both of these.
 */
package com.alvator.data2.datasource.composite

import java.awt.Point
import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir
import org.jdom.output.XMLOutputter

import com.alvator.TestFiles.write
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.canvas.graph.RelType
import com.alvator.data2._
import com.alvator.data.CompositeTransform
import com.alvator.data.transform.LongTransform
import com.alvator.data2.datasource.DataSourceDefinition
import com.alvator.data2.datasource.processor.transform.TransformNode
import com.alvator.data2.datasource.filter.When
import com.alvator.data2.output.IDataStore
import com.alvator.ensemble.canvas._
import com.alvator.repertoire.StandaloneDSM
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.v2.repository.Repository
import nucleus.Elixir
import nucleus.param.Template

/**
 * Local repository whose file system is rooted at the given directory, which is where setUp writes
 * the data/ and sources/ files that the definitions refer to.
 */
class FlowRepository(root: File) extends LocalRepository {
  override protected val m_FileSystem = new LocalFileSystem(this, root)
}

/**
 * A composite flow drawn in the test (two CSV sources joined on a key, filtered, with a derived
 * column, sorted and grouped, a cube summing per group and a data store), saved as a .ds file and
 * run from StandaloneDSM.
 */
class CompositeDataSourceTest {
  /**
   * JUnit gives each test a fresh temporary directory before setUp runs.
   */
  @TempDir var dir: File = _
  private val NS = Data2Constants.NS_DATASOURCE.getURI
  private var diagram: CompositeDiagram = _
  /**
   * Left edge of the next shape placed by node. It grows by 200 per shape and is never reset
   * within a test, so shapes added after build() land to the right of the existing ones.
   */
  private var x = 0

  /**
   * Text data source definition in the data-source namespace, reading repository:/data/<name>.csv
   * with a header line. `cols` is spliced in as raw column XML.
   */
  private def text(name: String, cols: String): String =
    s"""<data-source xmlns="$NS" type="Text" name="$name"><schema>$cols</schema>
    <property name="url">repository:/data/$name.csv</property><property name="first-line-header">true</property></data-source>"""

  /**
   * Places the shape in a 100 by 60 box at the current x, names it and lets `diagram` own it. The
   * diagram used is the one held at call time, not the one from build().
   */
  private def node[T <: InOutGO](go: T, name: String): T = {
    go.setRect(new RectangleEx(x, 0, x + 100, 60)); x += 200
    go.setText(name)
    diagram.connectTo(go, RelType.Owns)
    go
  }

  /**
   * Starts the flow at the source's right edge, 30 units down (half of the 60 height), and ends it
   * on the target's left edge at fraction y of its height. For example, y = 0.25 on a box with top
   * 0 and height 60 gives 15, and y = 0.75 gives 45, so the two join inputs meet the join at
   * different points.
   */
  private def flow(from: InOutGO, to: InOutGO, y: Double = 0.5): Unit = {
    val f = new DataFlowGO
    diagram.connectTo(f, RelType.Owns)
    val fr = from.getUnsafeRect
    f.setStart(from, new Point(fr.right, fr.top + 30))
    val tr = to.getUnsafeRect
    f.setStop(to, new Point(tr.left, (tr.top + tr.height * y).toInt))
  }

  private def source(name: String): DataSourceGO = {
    val go = node(new DataSourceGO, name)
    go.setUserProperty("DataSource", s"/sources/$name.ds")
    go
  }

  /**
   * Kept in a field so tests can change its extract setting or add flows from it after build()
   * returns.
   */
  private var sort: SortGO = _

  /** orders join customers (on customer = id), amount > 2, double = amount * 2, by region then amount descending. */
  private def build(): CompositeDataSource = {
    diagram = new CompositeDiagram()
    val orders = source("orders")
    val customers = source("customers")
    val join = node(new JoinGO, "join")
    join.connectTo(new JoinNode("id", "customer"), RelType.Owns)
    join.setUserProperty("Join_SecondaryDiscard", "id")
    flow(orders, join, 0.25)
    flow(customers, join, 0.75)
    val filter = node(new FilterGO, "filter")
    filter.connectTo(new FilterNode(0, "amount", When.MORE_THAN, "2"), RelType.Owns)
    flow(join, filter)
    val derive = node(new DerivativeGO, "derive")
    derive.addDerivative("double", DataType.LONG, "amount * 2", null)
    flow(filter, derive)
    sort = node(new SortGO, "sort")
    val byRegion = new SortNode(); byRegion.setName("region"); byRegion.setSortOrder("Ascending"); byRegion.setGroupOn("Each Value")
    val byAmount = new SortNode(); byAmount.setName("amount"); byAmount.setSortOrder("Descending")
    sort.addSort(byRegion); sort.addSort(byAmount)
    flow(derive, sort)
    val result = node(new ResultGO, "result")
    result.setUserProperty("Result_Discard", "order")
    flow(sort, result)
    val cube = node(new CubeGO, "cube")
    val level = new SortNode(); level.setName("region")
    cube.addDimension("Region", Array(level))
    cube.addMeasure("amount", "Sum", null)
    cube.setShowRowTotalsAfterDetails(true)
    flow(sort, cube)
    val store = node(new DataStoreGO, "store")
    store.setType("CSV File")
    // Plain string, not a Scala interpolation: ${dir} stays in the property and is filled from the
    // push context parameter "dir" when the store runs.
    store.setUserProperty("CSV_URL", "${dir}/out.csv")
    store.setUserProperty("CSV_Qualifier", "None")
    store.setUserProperty("DataStore_Discard", "region\tdouble\tcustomer")
    flow(filter, store)
    val cds = new CompositeDataSource
    cds.setName("flow")
    cds.setDiagram(diagram)
    cds
  }

  private var dsm: StandaloneDSM = _

  @BeforeEach def setUp(): Unit = {
    write(dir, "data/orders.csv", "order,customer,amount\n1,alice,10\n2,bob,5\n3,alice,7\n4,carol,20\n5,bob,1\n")
    write(dir, "data/customers.csv", "id,region\nalice,North\nbob,South\ncarol,North\n")
    write(dir, "sources/orders.ds", text("orders", """<column name="order" type="Long"/><column name="customer" type="String"/><column name="amount" type="Long"/>"""))
    write(dir, "sources/customers.ds", text("customers", """<column name="id" type="String"/><column name="region" type="String"/>"""))
    // build() only assembles objects, so the flow can be saved before the repository and manager
    // below are registered.
    write(dir, "sources/flow.ds", new XMLOutputter().outputString(DataSourceDefinition.save(build())))
    Elixir.registerInstance(classOf[Repository], new FlowRepository(dir))
    dsm = new StandaloneDSM
    Elixir.registerInstance(classOf[DataSourceManager], dsm)
  }

  /**
   * Materialises a data source as one Seq of column values per record, in pushed order.
   */
  private def rows(ds: IDataSource) = DataTable.build(ds).getRecords.toSeq.map(_.getData.toSeq)

  @Test def runsTheSavedFlow(): Unit = {
    // Loads the flow from its saved .ds file, so this checks the save/load round trip as well as
    // the run.
    val cds = dsm.getDataSource(dsm, "/sources/flow.ds").asInstanceOf[CompositeDataSource]
    assertEquals(Seq("customer", "amount", "region", "double"), cds.getSchema.getColumnNames.toSeq)
    assertEquals(Seq(Seq("carol", 20L, "North", 40L), Seq("alice", 10L, "North", 20L), Seq("alice", 7L, "North", 14L),
      Seq("bob", 5L, "South", 10L)), rows(cds))
    // the sort groups on region
    val table = DataTable.build(cds)
    assertEquals(Seq("North", "South"), (0 until table.getGroups.getChildList.size).map(table.getGroups.getChildList.get(_).getName))
  }

  @Test def cubeSumsPerLevel(): Unit = {
    val cds = dsm.getDataSource(dsm, "/sources/flow.ds").asInstanceOf[CompositeDataSource]
    val cube = cds.getDataSource("cube")
    assertEquals(Seq("region", "Sum of amount"), cube.getSchema.getColumnNames.toSeq)
    // Sums are compared as longs whatever numeric type the cube yields. The last row has a null
    // region and holds the grand total, 37 + 5 = 42.
    assertEquals(Seq(Seq("North", 37L), Seq("South", 5L), Seq(null, 42L)),
      rows(cube).map(_.map { case n: Number => n.longValue; case v => v }))
  }

  @Test def dataStoreWritesTheFlow(): Unit = {
    val cds = dsm.getDataSource(dsm, "/sources/flow.ds").asInstanceOf[CompositeDataSource]
    val stores = cds.getDataStores
    assertEquals(1, stores.size)
    val store = stores.get(0)
    assertEquals("store", store.getName)
    val ctx = new DefaultPushContext
    // Supplies the value for ${dir} in the store's CSV_URL, so out.csv lands in the temp
    // directory.
    ctx.setParameter("dir", dir.getPath)
    val listener = DataStoreRegistry.getDataListener(ctx, store).asInstanceOf[IDataStore]
    listener.setContext(ctx)
    listener.setName(store.getName)
    store.pushTo(ctx, listener)
    // Rows come in filter order (1, 2, 3, 4) with region, double and customer discarded. Order 5
    // is missing because the filter dropped it.
    assertEquals("order,amount\n1,10\n2,5\n3,7\n4,20\n", new String(Files.readAllBytes(new File(dir, "out.csv").toPath), StandardCharsets.UTF_8))
    assertNull(DataStoreRegistry.getDataListener(ctx, cds.getResult))
  }

  @Test def aTransformProcessorSumsPerGroupAndIsSavedWithItsTransforms(): Unit = {
    val cds = build()
    val proc = node(new ProcessorGO, "totals")
    val tf = new TransformNode
    tf.setTransform(CompositeTransform(List(LongTransform("amount", "sum-retain", None, Some(Template("region")), Some("total")))))
    proc.connectTo(tf, RelType.Owns)
    // Detaches the result from the sort so the processor can be inserted between them.
    diagram.getResult.getInFlows.foreach(_.disconnect())
    flow(sort, proc); flow(proc, diagram.getResult)
    // Saves the edited flow under a new name and registers a fresh repository on the same
    // directory before loading it through the manager.
    write(dir, "sources/totals.ds", new XMLOutputter().outputString(DataSourceDefinition.save(cds)))
    Elixir.registerInstance(classOf[Repository], new FlowRepository(dir))
    val loaded = dsm.getDataSource(dsm, "/sources/totals.ds")
    // sum-retain keeps every record and adds the region's sum as "total": North 20 + 10 + 7 = 37
    // and South 5.
    assertEquals(Seq(Seq("carol", 20L, "North", 40L, 37L), Seq("alice", 10L, "North", 20L, 37L),
      Seq("alice", 7L, "North", 14L, 37L), Seq("bob", 5L, "South", 10L, 5L)), rows(loaded))
  }

  @Test def sortExtractsTheTopGroups(): Unit = {
    val cds = build()
    // Set before anything is read. Level 1 counts the region groups, and the expected rows are the
    // North group alone.
    sort.setExtractValue("Top 1 Level 1")
    assertEquals(Seq("carol", "alice", "alice"), rows(cds).map(_.head))
    sort.setExtractValue("Bottom 50% Level 0")
    // This change is followed by a rebuild from the sort node. The expected result is alice 7 and
    // bob 5, the last two of the four sorted records.
    cds.rebuildFromDiagram(sort)
    assertEquals(Seq("alice", "bob"), rows(cds).map(_.head))
    sort.setExtractValue("Top most")
    // An extract value the sort can't parse makes reading fail with a DataException whose message
    // says so.
    val ex = assertThrows(classOf[DataException], () => rows(cds))
    assertTrue(ex.getMessage.contains("can't read extract"), ex.getMessage)
  }

  @Test def subFlowRunsItsDiagramOnTheNodesInput(): Unit = {
    val cds = build()
    // node and flow draw into the `diagram` field, so it is swapped to the sub-diagram while its
    // shapes are added and then restored.
    val outer = diagram
    val sub = new CompositeDiagram()
    diagram = sub
    val in = node(new com.alvator.ensemble.canvas.sub.InputGO, "in")
    val keep = node(new FilterGO, "north only")
    keep.connectTo(new FilterNode(0, "region", When.EQUALS, "North"), RelType.Owns)
    val out = node(new com.alvator.ensemble.canvas.sub.OutputGO, "out")
    out.setUserProperty("Output_Discard", "double")
    flow(in, keep); flow(keep, out)
    diagram = outer
    // A plain InOutGO that owns a diagram acts as the sub-flow node.
    val subGO = node(new InOutGO, "sub")
    subGO.connectTo(sub, RelType.Owns)
    flow(sort, subGO)
    val result = diagram.getResult
    result.getInFlows.foreach(f => f.disconnect())
    flow(subGO, result)
    // Only the North rows pass the sub-flow's filter. double is dropped by the sub-flow's output
    // and order by the outer result, which leaves three columns.
    assertEquals(Seq(Seq("carol", 20L, "North"), Seq("alice", 10L, "North"), Seq("alice", 7L, "North")), rows(cds))
    // the sub-flow is saved with its node
    val loaded = DataSourceDefinition.load(dsm, DataSourceDefinition.save(cds))
    assertEquals(rows(cds), rows(loaded))
  }

  @Test def theCompositeScriptRunsBeforeANodeIsPushed(): Unit = {
    val cds = build()
    cds.setJavaScript("var rate = 3;")
    // The derivative expression now reads `rate`, which exists only through the composite's
    // script.
    val derive = diagram.shapes.toArray.collectFirst { case d: DerivativeGO => d }.get
    derive.getDerivative(0).setUserProperty("value", "amount * rate")
    val node = new CompositeGOSource(cds, cds.getDataSource(derive))
    // The derive node comes before the sort, so the values follow filter order: 10, 5, 7 and 20
    // times 3.
    assertEquals(Seq(30L, 15L, 21L, 60L), rows(node).map(_.last))
    assertSame(cds, node.getAdapter(classOf[CompositeDataSource]))
    cds.setJavaScript("var rate = ;")
    // A script that doesn't parse makes pushing the node fail with an IllegalStateException.
    assertThrows(classOf[IllegalStateException], () => rows(node))
  }

  /** What the designer's wizards reach: the current view (none here) and the data access. */
  private def designer(): Unit = {
    // Dynamic proxy whose every method returns null, registered as the current view model.
    Elixir.registerInstance(classOf[com.alvator.arch.IViewModel], java.lang.reflect.Proxy.newProxyInstance(getClass.getClassLoader,
      Array(classOf[com.alvator.arch.IViewModel]), (_, _, _) => null).asInstanceOf[com.alvator.arch.IViewModel])
    Elixir.register(classOf[com.alvator.ensemble.ds.IDataAccess2], classOf[com.alvator.ensemble.ds.DataAccess])
    Elixir.registerInstance(classOf[nucleus.Config], nucleus.ConfigFactory.load())
    Elixir.registerInstance(classOf[ambience.api.JDBCConnectionPools], com.alvator.remote.JDBCConnectionPoolsAPI)
  }

  @Test def theJoinWizardWritesOnlyTheChosenJoinColumns(): Unit = {
    designer()
    val cds = build()
    val join = diagram.shapes.toArray.collectFirst { case j: JoinGO => j }.get
    // Finishing the join wizard without changes keeps the single join, with id from the secondary
    // input and customer from the primary one, and the flow still yields its four rows.
    assertTrue(new com.alvator.ensemble.wizard.join.JoinWizard(join).performFinish())
    assertEquals(Seq("id" -> "customer"), (0 until join.getJoinCount).map(i => join.getJoin(i).getSecondary -> join.getJoin(i).getPrimary))
    assertEquals(4, rows(cds).size)
  }

  /**
   * Swing wizards are driven on the event dispatch thread, and the dialog is disposed in finally.
   */
  @Test def theInvertWizardGoesOnToItsSchemaPageAndFinishesThere(): Unit = com.alvator.SwingTest.onEdt {
    designer()
    build()
    val proc = node(new ProcessorGO, "invert")
    flow(sort, proc)
    val wizard = new com.alvator.ensemble.wizard.processor.ProcessorWizard(proc)
    val dlg = new com.alvator.ui.wizard.WizardDialog(null, wizard)
    try {
      val tree = com.alvator.SwingTest.first[javax.swing.JTree](dlg.getCurrentPage.getComponent)
      // Expanding row r can add rows below it, so up to 20 rows are walked and the walk stops at
      // the first row with no path.
      val rows = (0 until 20).map { r => tree.expandRow(r); tree.getPathForRow(r) }.takeWhile(_ != null)
      tree.setSelectionPath(rows.find(_.getLastPathComponent.asInstanceOf[javax.swing.tree.DefaultMutableTreeNode]
        .getUserObject.isInstanceOf[com.alvator.data2.datasource.processor.ui.InvertDataUI]).get)
      dlg.next()
      assertEquals("InvertData", dlg.getCurrentPage.getName)
      dlg.next()
      assertEquals("InvertData.InferSchema", dlg.getCurrentPage.getName)
      dlg.finish()
      // Finishing on the schema page stores InvertData as the processor's type.
      assertEquals("InvertData", proc.getProcessorNode.getProcessorType)
    } finally dlg.dispose()
  }

  @Test def theProcessorPageTakesAClearedSelection(): Unit = com.alvator.SwingTest.onEdt {
    designer()
    build()
    val proc = node(new ProcessorGO, "invert")
    flow(sort, proc)
    val dlg = new com.alvator.ui.wizard.WizardDialog(null, new com.alvator.ensemble.wizard.processor.ProcessorWizard(proc))
    try {
      val tree = com.alvator.SwingTest.first[javax.swing.JTree](dlg.getCurrentPage.getComponent)
      tree.setSelectionRow(0)
      tree.clearSelection()
      // Selecting a row and then clearing the selection must leave the page incomplete.
      assertFalse(dlg.getCurrentPage.isPageComplete)
    } finally dlg.dispose()
  }

  @Test def aCubeAxisNamingAHierarchyTakesItsLevels(): Unit = {
    val cds = build()
    val cubeGO = diagram.shapes.toArray.collectFirst { case c: CubeGO => c }.get
    // "Region" is the dimension name added in build(), so the row axis takes that dimension's
    // region level.
    cubeGO.setUserProperty("Cube_Row", "Region")
    val src = cds.getDataSource(cubeGO).asInstanceOf[com.alvator.data2.olap.CubeDataSource]
    // The cube is built over the sort node's output, which holds the four filtered rows.
    val cube = new com.alvator.data2.olap.Cube(DataTable.build(cds.getDataSource(sort)))
    val rowsOfCube = new com.alvator.data2.olap.CubeGrouping(cube, src.getRows, "", true).getRoot.getChildren
    assertEquals(Seq("North", "South"), (0 until rowsOfCube.size).map(rowsOfCube.get(_).getName))
  }

  @Test def errorsNameTheNode(): Unit = {
    val cds = build()
    // With the result detached, reading the composite fails with a DataException.
    diagram.getResult.disconnect()
    assertThrows(classOf[DataException], () => rows(cds))
    val lone = new CompositeDataSource
    val result = new ResultGO
    lone.getDiagram.connectTo(result, RelType.Owns)
    // A composite holding only an unconnected result fails with a message that starts by naming
    // what has no input.
    val ex = assertThrows(classOf[IllegalStateException], () => lone.getDataSource(result))
    assertTrue(ex.getMessage.startsWith("Nothing flows into"), ex.getMessage)
  }
}
