/*
 * Drives the data-source designer panel and its wizards, canvas and Data tab against a temporary
 * local repository. setUp writes a CSV file, an orders .ds over it and a flow.ds saved from a
 * diagram built in code, then registers the services the panel asks Elixir for. The tests open
 * that flow and act on it through component lookups (find, all, button), synthetic mouse events
 * and stubbed view model and frame services (current), whose wizard and dialog hooks the tests
 * set. Asynchronous loading and writing are awaited with waitFor, and any messages the stubbed
 * error handler collected appear in its failure text.
 */
package com.alvator.ensemble.ds

import java.awt.{Component, Container, Point}
import java.awt.datatransfer.{DataFlavor, Transferable}
import java.awt.dnd.{DnDConstants, DropTargetDropEvent}
import java.awt.event.{InputEvent, MouseEvent}
import java.awt.image.BufferedImage
import java.awt.print.{PageFormat, Printable}
import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import javax.swing.{AbstractButton, Action, JButton, JComboBox, JDialog, JFrame, JMenu, JMenuItem, JPopupMenu, JTable, JTextArea, JToolBar, SwingUtilities, Timer}

import org.jdom.output.XMLOutputter
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.TestFiles
import com.alvator.wizard.datasource.DataSourceWizardTest.stub
import com.alvator.arch.{ElixirFrame, IApplication, IErrorHandler, IThrobber, IUser, IViewModel, NullUser}
import com.alvator.arch.licence.{EmptyLicenceHolder, ILicence, ILicenceHolder}
import com.alvator.arch.repository.{FileTypeManager, IFileTypeManager, IRepositoryPopupActions, RepositoryExplorer, RepositorySaveWizard}
import com.alvator.canvas.commands.CreationCmd
import com.alvator.canvas.diagram.DiagramCanvas
import com.alvator.canvas.corego.GOExtras
import com.alvator.canvas.extras.{CubeGOHelper, DiagramExtras, InOutGOHelper}
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.canvas.graph.RelType
import com.alvator.data2.{Data2Constants, DataSourceManager, DefaultPushContext}
import com.alvator.data2.datasource.DataSourceDefinition
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.ensemble.DataSourceFileType
import com.alvator.ensemble.canvas._
import com.alvator.ensemble.canvas.sub.{InputGO, OutputGO, SubCompositeDiagram, SubGO}
import com.alvator.ensemble.cube.CubeViewer
import com.alvator.ui.wizard.IWizard
import com.alvator.repertoire.StandaloneDSM
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.v2.repository.{FileObject, Repository}
import nucleus.Elixir

/**
 * Roots a local repository at the given directory by overriding its file system field; here that
 * directory is the test's temporary one.
 */
class DSRepository(root: File) extends LocalRepository {
  override protected val m_FileSystem = new LocalFileSystem(this, root)
}

/**
 * The data-source designer on a flow saved as /flow.ds: an orders source feeding the result and a
 * CSV data store.
 */
class DSPanelTest {
  /**
   * JUnit gives each test a fresh temporary directory, so files written by one test never reach
   * another.
   */
  @TempDir var dir: File = _
  /**
   * Namespace of the orders .ds XML written in setUp.
   */
  private val NS = Data2Constants.NS_DATASOURCE.getURI
  private var repo: DSRepository = _
  /**
   * Holds messages passed to the stubbed error handler, newest first because they are prepended.
   * waitFor shows them when a wait fails.
   */
  private var errors = List.empty[String]

  private def write(name: String, text: String): Unit = TestFiles.write(dir, name, text)

  /**
   * Sizes the node to a 100×60 rectangle from x to x + 100 and y 0 to 60, names it and lets the
   * diagram own it. It returns the node with its own type so callers can keep setting it up.
   */
  private def node[T <: InOutGO](d: CompositeDiagram, go: T, name: String, x: Int): T = {
    go.setRect(new RectangleEx(x, 0, x + 100, 60))
    go.setText(name)
    d.connectTo(go, RelType.Owns)
    go
  }

  /**
   * Adds a diagram-owned flow whose ends sit at y 30, the middle height of node's 60-high
   * rectangles, on the right edge of from and the left edge of to.
   */
  private def flow(d: CompositeDiagram, from: InOutGO, to: InOutGO): Unit = {
    val f = new DataFlowGO
    d.connectTo(f, RelType.Owns)
    f.setStart(from, new Point(from.getUnsafeRect.right, 30))
    f.setStop(to, new Point(to.getUnsafeRect.left, 30))
  }

  /**
   * Builds orders (x 0) feeding both result (x 200) and a CSV store (x 400) that writes out.csv in
   * the temporary directory without a qualifier. Shapes are added in the order orders, result,
   * store, and the tests rely on shapes.get(0) being orders.
   */
  private def flowDs(): CompositeDataSource = {
    val d = new CompositeDiagram()
    val orders = node(d, new DataSourceGO, "orders", 0)
    // A repository path that setUp writes before this flow is saved.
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

  /**
   * Registers a licence stub whose Ensemble_Edit property answers with edit and whose hasExpired
   * answers false.
   */
  private def licence(edit: String): Unit =
    Elixir.registerInstance(classOf[ILicence], stub(classOf[ILicence]) {
      case ("getProperty", Array("Ensemble_Edit")) => edit
      case ("hasExpired", _) => java.lang.Boolean.FALSE
    })

  @BeforeEach def setUp(): Unit = {
    // MouseEvent's class set-up takes the toolkit lock: done before any window shows, the X event
    // thread can't be holding it then.
    Class.forName(classOf[MouseEvent].getName)
    // Two orders, so the tests expect two records with amounts 10 and 5.
    write("data/orders.csv", "order,amount\n1,10\n2,5\n")
    write("sources/orders.ds", s"""<data-source xmlns="$NS" type="Text" name="orders"><schema><column name="order" type="Long"/><column name="amount" type="Long"/></schema>
      <property name="url">repository:/data/orders.csv</property><property name="first-line-header">true</property></data-source>""")
    // Saves flowDs as XML so each test opens the same flow from the repository.
    write("flow.ds", new XMLOutputter().outputString(DataSourceDefinition.save(flowDs())))
    repo = new DSRepository(dir)
    // Records every call that has arguments, joined by spaces, and returns null.
    DSPanelTest.services(repo, stub(classOf[IErrorHandler]) {
      case (_, args) if args.nonEmpty => errors ::= args.mkString(" "); null
    })
    // A view model that answers nothing by default; current replaces it for tests that need a
    // current view.
    Elixir.registerInstance(classOf[IViewModel], stub(classOf[IViewModel])(PartialFunction.empty))
  }

  /**
   * Looked up again from the repository on each use.
   */
  private def fo: FileObject = repo.getFileJ("/flow.ds")

  /**
   * Depth-first search that tests the component itself before its children, in child order, and
   * returns the first match.
   */
  private def find[T](c: Component, cls: Class[T]): Option[T] = c match {
    case t if cls.isInstance(t) => Some(cls.cast(t))
    case p: Container => p.getComponents.iterator.map(find(_, cls)).collectFirst { case Some(t) => t }
    case _ => None
  }

  /**
   * Collects every match, each parent before its children, in component order.
   */
  private def all[T](c: Component, cls: Class[T]): Seq[T] =
    (if (cls.isInstance(c)) Seq(cls.cast(c)) else Nil) ++ (c match { case p: Container => p.getComponents.toSeq.flatMap(all(_, cls)); case _ => Nil })

  /**
   * Polls every 50 ms for up to 20 seconds. The final assert evaluates cond once more, so a
   * condition that turns true right at the deadline still passes.
   */
  private def waitFor(what: String)(cond: => Boolean): Unit = {
    val end = System.currentTimeMillis + 20000
    while (!cond && System.currentTimeMillis < end) Thread.sleep(50)
    assertTrue(cond, s"$what; errors: $errors")
  }

  /**
   * The panel's source can be wrapped, so it is unwrapped before the cast.
   */
  private def composite(p: DSPanel) = MutableDataSource.unwrap(p.getDataSource).asInstanceOf[CompositeDataSource]

  /**
   * The file type manager is registered so createView can build the panel. A freshly opened flow
   * shows three tabs with the canvas on the first one and cannot be saved yet.
   */
  @Test def opensTheFlowOnTheDesignerTab(): Unit = {
    Elixir.register(classOf[IFileTypeManager], classOf[FileTypeManager])
    val p = new DataSourceFileType().createView(fo).asInstanceOf[DSPanel]
    val pane = p.pane
    assertEquals(Seq("Designer", "Script", "Data"), (0 until pane.getTabCount).map(pane.getTitleAt))
    val canvas = find(pane.getComponentAt(0), classOf[DiagramCanvas])
    assertTrue(canvas.isDefined)
    val shapes = composite(p).getDiagram.shapes
    assertEquals(Seq("orders", "result", "store"), shapes.toArray.collect { case go: InOutGO => go.getText }.toSeq)
    assertFalse(p.canSave)
  }

  @Test def theDesignerNeedsTheEditLicence(): Unit = {
    // With Ensemble_Edit set to No, only the Data tab is built.
    licence("No")
    val p = new DSPanel(fo)
    assertEquals(Seq("Data"), (0 until p.pane.getTabCount).map(p.pane.getTitleAt))
  }

  @Test def theDataTabLoadsTheResult(): Unit = {
    val p = new DSPanel(fo)
    // Loading runs in the background, so the row count is awaited. Column 1 is amount, and the
    // first record's value is 10.
    p.getDataTable.load(new DefaultPushContext)
    val model = p.getDataTable.getModel
    waitFor("two records loaded")(model.getRowCount == 2)
    assertEquals("10", model.getValueAt(0, 1))
  }

  @Test def generateWritesTheDataStores(): Unit = {
    val wiz = new DSGenerateWizard(fo)
    // The flow's only store needs no questions, so generate runs straight away and writes the
    // header line plus both records.
    assertFalse(wiz.needsWizard())
    wiz.generate()
    val out = new File(dir, "out.csv")
    // Waits for the last record to appear before comparing the whole text, so a half-written file
    // is not compared.
    waitFor("the store is written")(out.exists && new String(Files.readAllBytes(out.toPath), StandardCharsets.UTF_8).contains("2,5"))
    assertEquals("order,amount\n1,10\n2,5\n", new String(Files.readAllBytes(out.toPath), StandardCharsets.UTF_8))
  }

  /** Chooses the store on the Data tab and clicks its Generate. */
  private def generateOnTheDataTab(p: DSPanel): Unit = {
    val table = p.getDataTable
    // The first combo box on the Data tab lists the stores; the item is picked by its toString.
    val stores = find(table, classOf[JComboBox[?]]).get
    stores.setSelectedItem((0 until stores.getItemCount).map(stores.getItemAt).find(_.toString == "store").get)
    button(find(table, classOf[JToolBar]).get, "Generate").doClick()
  }

  @Test def theDataTabsGenerateWritesTheChosenStore(): Unit = {
    val p = new DSPanel(fo)
    generateOnTheDataTab(p)
    val out = new File(dir, "out.csv")
    waitFor("the store is written")(text(out).contains("2,5"))
    assertEquals("order,amount\n1,10\n2,5\n", text(out))
  }

  @Test def aNewCsvStoreStartsOnTheCommaSeparator(): Unit = {
    val go = new DataStoreGO
    go.setType("CSV File")
    val page = new com.alvator.ensemble.wizard.datastore.DataStoreWizard(go).getPage("CSV File").getComponent
    assertTrue(com.alvator.SwingTest.find[javax.swing.JRadioButton](page, "Comma").isSelected)
  }

  /**
   * Connects through ServerSourcesTest.connect and drops the target table first, so the two rows
   * counted come only from this run. It switches the flow's store to JDBC, fills the page's fields
   * by component name, finishes the wizard and generates from the Data tab.
   */
  @Test def theJdbcStorePageSetsUpAStoreThatWritesToPostgresql(): Unit = {
    val db = com.alvator.data2.datasource.ServerSourcesTest.connect()
    db.createStatement().executeUpdate("DROP TABLE IF EXISTS ds_panel_store")
    val p = new DSPanel(fo)
    val go = composite(p).getDiagram.shapes.toArray.collectFirst { case s: DataStoreGO => s }.get
    go.setType("JDBC")
    val wizard = new com.alvator.ensemble.wizard.datastore.DataStoreWizard(go)
    val page = wizard.getPage("JDBC").getComponent
    def set(name: String, text: String): Unit = com.alvator.SwingTest.find[javax.swing.JTextField](page, name).setText(text)
    set("url", "jdbc:postgresql://localhost/repertoire"); set("user", "repertoire"); set("table", "ds_panel_store")
    com.alvator.SwingTest.first[com.alvator.arch.ui.ViewablePasswordField](page).setText("repertoire")
    assertTrue(wizard.performFinish())
    generateOnTheDataTab(p)
    // Queries again on every call. An SQLException, such as one raised before the table exists,
    // counts as no rows so waitFor keeps polling.
    def rows = try {
      val rs = db.createStatement().executeQuery("SELECT \"order\", amount FROM ds_panel_store ORDER BY 1")
      Iterator.continually(rs).takeWhile(_.next()).map(r => s"${r.getLong(1)},${r.getLong(2)}").toList
    } catch { case _: java.sql.SQLException => Nil }
    waitFor("the table is written")(rows.size == 2)
    assertEquals(List("1,10", "2,5"), rows)
    db.close()
  }

  /**
   * The sub node is added after the store, so orders stays at index 0 and its schema is null until
   * it is fed. Inside, in passes straight to out, which discards order: in sees both input
   * columns, while sub's schema keeps only amount.
   */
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
    // Names the column that out removes from sub's output.
    out.setUserProperty("Output_Discard", "order")
    flow(inner, in, out)
    assertEquals(Seq("order", "amount"), in.getSchema.getColumnNames.toSeq)
    assertEquals(Seq("amount"), sub.getSchema.getColumnNames.toSeq)
  }

  /**
   * Drops a repository path in the data-source flavor at (40, 200) and records whether the drop
   * completed. The saved flow then holds two DataSourceGO nodes, both pointing to orders.ds.
   */
  @Test def aDsDroppedOnTheCanvasMarksThePanelDirtyAndSaveWritesIt(): Unit = {
    val p = new DSPanel(fo)
    val target = find(p.pane.getComponentAt(0), classOf[DiagramCanvas]).get.getDropTarget
    val flavor = DataSourceFileType.DATASOURCE_FLAVOR
    val dragged = new Transferable {
      def getTransferDataFlavors = Array(flavor)
      def isDataFlavorSupported(f: DataFlavor) = f == flavor
      def getTransferData(f: DataFlavor) = nucleus.Path("/sources/orders.ds")
    }
    var dropped = false
    // The event's accept and reject are no-ops, and dropComplete only records the flag, so no real
    // drag session is needed.
    target.drop(new DropTargetDropEvent(target.getDropTargetContext, new Point(40, 200), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      override def getTransferable = dragged
      override def acceptDrop(a: Int): Unit = ()
      override def rejectDrop(): Unit = ()
      override def dropComplete(ok: Boolean): Unit = dropped = ok
    })
    assertTrue(dropped)
    assertTrue(p.canSave)
    p.save()
    assertFalse(p.canSave)
    val saved = DSUtil2.load(repo.getFileJ("/flow.ds")).asInstanceOf[CompositeDataSource]
    val sources = saved.getDiagram.shapes.toArray.collect { case go: DataSourceGO => go.getUserProperty("DataSource") }
    assertEquals(Seq("/sources/orders.ds", "/sources/orders.ds"), sources.toSeq)
  }

  /** The panel shown in a window, as the designer frame holds it; the Designer tab's canvas and toolbar. */
  private def designer(p: DSPanel)(body: (DiagramCanvas, JToolBar) => Unit): Unit = {
    // Shows the panel in a window before looking up the first tab's canvas and toolbar, and
    // disposes the window even if body fails.
    val f = new JFrame
    f.add(p.getComponent)
    f.setSize(900, 600)
    f.setVisible(true)
    val tab = p.pane.getComponentAt(0)
    try body(find(tab, classOf[DiagramCanvas]).get, find(tab, classOf[JToolBar]).get)
    finally f.dispose()
  }

  /**
   * Matches a button whose action has label as its NAME or SHORT_DESCRIPTION; .get throws when no
   * button matches.
   */
  private def button(bar: JToolBar, label: String): AbstractButton = bar.getComponents.collectFirst {
    case b: AbstractButton if Seq(Action.NAME, Action.SHORT_DESCRIPTION).exists(b.getAction.getValue(_) == label) => b
  }.get

  private def mouse(c: Component, id: Int, at: Point): Unit =
    // Sends a left-button event with a click count of 1 straight to c, which handles it at once.
    c.dispatchEvent(new MouseEvent(c, id, 0L, InputEvent.BUTTON1_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1))

  /**
   * Sends press then release with no drag events between them. Equal points give a single
   * placement click.
   */
  private def drag(c: Component, from: Point, to: Point): Unit = {
    mouse(c, MouseEvent.MOUSE_PRESSED, from)
    mouse(c, MouseEvent.MOUSE_RELEASED, to)
  }

  /**
   * Centre in diagram coordinates, rounded down by integer division.
   */
  private def centre(go: InOutGO) = { val r = go.getUnsafeRect; new Point((r.left + r.right) / 2, (r.top + r.bottom) / 2) }

  /**
   * The Join tool places a join with a click at (200, 200), and the Flow tool links the centre of
   * orders to the centre of the join. The join's only incoming flow then starts at orders, and the
   * panel becomes dirty.
   */
  @Test def theToolbarDrawsAJoinAndTheFlowToolConnectsIt(): Unit = {
    val p = new DSPanel(fo)
    val d = composite(p).getDiagram
    designer(p) { (canvas, bar) =>
      button(bar, "Join").doClick()
      drag(canvas, new Point(200, 200), new Point(200, 200))
      val join = d.shapes.toArray.collectFirst { case j: JoinGO => j }.get
      button(bar, "Flow").doClick()
      drag(canvas, centre(d.shapes.get(0).asInstanceOf[InOutGO]), centre(join))
      assertEquals(Seq(d.shapes.get(0)), join.getInFlows.toSeq.map(_.getStartGO))
    }
    assertTrue(p.canSave)
  }

  /**
   * Selects orders and result, then copies and pastes: only orders gains a copy, so result is not
   * pasted. Cutting everything except store then removes both orders nodes while result stays.
   */
  @Test def cutCopyAndPasteTheSelectedNodesButNeverTheResult(): Unit = {
    val p = new DSPanel(fo)
    val d = composite(p).getDiagram
    def names = d.shapes.toArray.collect { case go: InOutGO => go.getText }.toSeq.sorted
    designer(p) { (canvas, bar) =>
      val sel = DiagramExtras.getWrapper(d).getSelectionManager
      d.shapes.toArray.foreach { case go: InOutGO if go.getText != "store" => sel.addSelection(go); case _ => }
      button(bar, "Copy").doClick()
      button(bar, "Paste").doClick()
      assertEquals(Seq("orders", "orders", "result", "store"), names)
      sel.removeAllSelections()
      d.shapes.toArray.foreach { case go: InOutGO if go.getText != "store" => sel.addSelection(go); case _ => }
      button(bar, "Cut").doClick()
      assertEquals(Seq("result", "store"), names)
    }
  }

  /**
   * At 200% the preferred width doubles. A note placed at screen point (400, 400) lands at diagram
   * point (200, 200), because mouse points are divided by the zoom.
   */
  @Test def zoomScalesTheCanvasAndItsMouse(): Unit = {
    val p = new DSPanel(fo)
    designer(p) { (canvas, bar) =>
      val width = canvas.getPreferredSize.width
      bar.getComponents.collectFirst { case z: JComboBox[?] => z }.get.setSelectedItem("200%")
      assertEquals(2 * width, canvas.getPreferredSize.width)
      button(bar, "Note").doClick()
      drag(canvas, new Point(400, 400), new Point(400, 400))
      val note = composite(p).getDiagram.shapes.toArray.collectFirst { case n: NoteGO => n }.get
      assertEquals(new Point(200, 200), note.getUnsafeRect.leftTop)
    }
  }

  @Test def printDrawsTheWholeDiagramOnOnePage(): Unit = {
    // Page 0 exists and page 1 does not, so the whole diagram fits on one page.
    val printable: Printable = new CanvasPrintable(composite(new DSPanel(fo)).getDiagram)
    val img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.setClip(0, 0, 600, 800)
    g.setColor(java.awt.Color.white)
    g.fillRect(0, 0, 600, 800)
    val pf = new PageFormat
    assertEquals(Printable.PAGE_EXISTS, printable.print(g, pf, 0))
    assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, pf, 1))
    // the right-most node (the store, at x 400..500 of a 500-wide flow) is drawn, scaled to the page
    val inked = for (x <- 0 until 600; y <- 0 until 800 if img.getRGB(x, y) != 0xFFFFFFFF) yield x
    assertTrue(inked.max > 450, inked.max.toString)
  }

  /** The designer frame and view model the node actions reach: the panel is the current view. */
  private def current(p: DSPanel): JFrame = {
    // The view model stub returns p as the current view and records opened paths. The frame stub
    // records each wizard and hands it to onWizard, runs onModal on each dialog and then disposes
    // it, and returns main as the frame.
    val main = new JFrame
    main.setSize(800, 600)
    Elixir.registerInstance(classOf[IViewModel], stub(classOf[IViewModel]) {
      case ("getCurrentView", _) => p
      case ("openFile", Array(f: FileObject)) => opened :+= f.getPathString; null
    })
    Elixir.registerInstance(classOf[ElixirFrame], stub(classOf[ElixirFrame]) {
      case ("showWizard", Array(w: IWizard)) => wizards :+= w; onWizard(w); null
      case ("showModal", Array(d: JDialog)) => try onModal(d) finally d.dispose(); null
      case ("getFrame", _) => main
    })
    main
  }
  /**
   * Wizards in the order they were shown; tests index into this list.
   */
  private var wizards = Vector.empty[IWizard]
  private var opened = Vector.empty[String]
  /** What the user does in a wizard or a modal dialog the program shows. */
  private var onWizard: IWizard => Unit = _ => ()
  private var onModal: JDialog => Unit = _ => ()

  private def click(menu: JPopupMenu, label: String): Unit =
    menu.getComponents.collectFirst { case m: JMenuItem if m.getText == label => m }.get.doClick()

  /**
   * Registers an explorer whose popup actions, toolbar and tree listener are stubbed out, built on
   * the event thread. It adds eleven nodes in a second row, each fed by orders except the note,
   * and clicks Properties on every node in shape order. That makes the 14 wizards follow orders,
   * result, store and then the kinds.
   */
  @Test def eachNodesPropertiesOpensItsWizardAndTheChangeShowsInTheFlow(): Unit = {
    val p = new DSPanel(fo)
    current(p)
    // the explorer knows the .ds file type, as the start registers it (the data source page lists .ds files)
    Elixir.register(classOf[IFileTypeManager], classOf[FileTypeManager])
    SwingUtilities.invokeAndWait { () =>
      val explorer = new RepositoryExplorer(repo, null) {
        protected def getPopupActions(): IRepositoryPopupActions = null
        protected def buildToolBar(): Unit = ()
        protected def addTreeListener(tree: javax.swing.JTree): Unit = ()
      }
      explorer.addFileType(new DataSourceFileType)
      Elixir.registerInstance(classOf[RepositoryExplorer], explorer)
    }
    val d = composite(p).getDiagram
    val orders = d.shapes.get(0).asInstanceOf[InOutGO]
    // one node of each other kind the toolbar draws, each fed by the orders
    val kinds = Seq(new JoinGO, new SortGO, new DerivativeGO, new FilterGO, new ConcatGO, new SubGO, new ParametersGO,
      new ProcessorGO, new CubeGO, new DataDropGO, new NoteGO)
    for ((go, i) <- kinds.zipWithIndex) {
      // node puts each one in the top row, and setRect then moves it down to y 100..160, 110
      // apart.
      node(d, go, go.getClass.getSimpleName, 110 * i).setRect(new RectangleEx(110 * i, 100, 110 * i + 100, 160))
      if (!go.isInstanceOf[NoteGO]) flow(d, orders, go)
    }
    val nodes = d.shapes.toArray.collect { case go: InOutGO => go }
    SwingUtilities.invokeAndWait(() => nodes.foreach(go => click(GOExtras.getPopupMenu(go, centre(go)), "Properties")))
    assertEquals(Seq("DataSourceGO", "Result", "DataStore", "Join", "Sort", "Derivative", "Filter", "Concat", "SubFlow",
      "Parameters", "Processor", "Cube", "DataDrop", "Note"), wizards.map(_.getClass.getSimpleName.stripSuffix("Wizard")))
    // the result's wizard discards the order column
    val result = wizards(nodes.indexWhere(_.isInstanceOf[ResultGO]))
    // Row 0 is the order column; setting column 3 to true is what the result wizard takes as
    // discarding it, leaving amount as the only column of the flow's schema.
    find(result.getStartingPage.getComponent, classOf[JTable]).get.getModel.setValueAt(true, 0, 3)
    assertTrue(result.performFinish())
    assertEquals(Seq("amount"), composite(p).getSchema.getColumnNames.toSeq)
    assertTrue(p.canSave)
  }

  @Test def viewOutputShowsTheNodesRecordsInTheDataTab(): Unit = {
    val p = new DSPanel(fo)
    current(p)
    val orders = composite(p).getDiagram.shapes.get(0).asInstanceOf[InOutGO]
    // View Output on orders loads its records into the Data tab and selects that tab; row 1's
    // amount is 5.
    SwingUtilities.invokeAndWait(() => click(InOutGOHelper.getPopupMenu(orders, centre(orders)), "View Output"))
    val model = p.getDataTable.getModel
    waitFor("the orders are shown")(model.getRowCount == 2 && p.pane.getSelectedComponent == p.getDataTable)
    assertEquals("5", model.getValueAt(1, 1))
  }

  /**
   * Adds a cube node with an Order dimension over a sort node named order, a Sum of amount and
   * order as its row, fed by orders. View Cube must open a separate visible frame containing a
   * CubeViewer, titled with the node's text.
   */
  @Test def viewCubeShowsTheCubeInItsOwnFrame(): Unit = {
    val p = new DSPanel(fo)
    val main = current(p)
    Elixir.registerInstance(classOf[IApplication], stub(classOf[IApplication])(PartialFunction.empty))
    val d = composite(p).getDiagram
    val cube = node(d, new CubeGO, "cube", 600)
    val level = new SortNode
    level.setName("order")
    cube.addDimension("Order", Array(level))
    cube.addMeasure("amount", "Sum", null)
    cube.setUserProperty("Cube_Row", "order")
    flow(d, d.shapes.get(0).asInstanceOf[InOutGO], cube)
    click(CubeGOHelper.getPopupMenu(cube, centre(cube)), "View Cube")
    // Declared with def so each poll scans the open windows again.
    def frame = java.awt.Window.getWindows.collectFirst { case f: JFrame if f.isVisible && find(f, classOf[CubeViewer]).isDefined => f }
    waitFor("the cube frame shows")(frame.isDefined)
    assertEquals("cube", frame.get.getTitle)
    frame.get.dispose()
    main.dispose()
  }

  /**
   * Loads the Data tab, waits for both records and selects that tab before returning the table.
   */
  private def loaded(p: DSPanel): DataTable = {
    p.getDataTable.load(new DefaultPushContext)
    waitFor("two records loaded")(p.getDataTable.getModel.getRowCount == 2)
    p.pane.setSelectedComponent(p.getDataTable)
    p.getDataTable
  }

  /**
   * A missing file reads as empty text, so the waits poll instead of throwing.
   */
  private def text(f: File) = if (f.exists) new String(Files.readAllBytes(f.toPath), StandardCharsets.UTF_8) else ""

  /**
   * For each format, a 50 ms timer looks for a showing save dialog, picks the filter by its
   * description, sets the file and approves it. The timer starts before the click so it can answer
   * the dialog the click opens. The later waits check that the CSV holds the last record and that
   * the XML and DS end with '>'.
   */
  @Test def saveAsWritesTheRecordsAsXmlXlsxCsvAndDs(): Unit = {
    val p = new DSPanel(fo)
    current(p)
    designer(p) { (_, _) =>
      val table = loaded(p)
      for ((filter, name) <- Seq("XML Data" -> "out.xml", "Excel Data" -> "out.xlsx", "Comma Separated Data" -> "out.csv", "Data Source" -> "out.ds")) {
        // the user picks the format and the file in the save dialog
        val pick = new Timer(50, null)
        pick.addActionListener { _ =>
          java.awt.Window.getWindows.filter(_.isShowing).flatMap(find(_, classOf[com.alvator.ui.FileSaveDialog])).headOption.foreach { fc =>
            pick.stop()
            fc.setFileFilter(fc.getChoosableFileFilters.find(_.getDescription == filter).get)
            fc.setSelectedFile(new File(dir, name))
            fc.approveSelection()
          }
        }
        pick.start()
        SwingUtilities.invokeAndWait(() => button(find(table, classOf[JToolBar]).get, "Save As").doClick())
      }
    }
    waitFor("csv")(text(new File(dir, "out.csv")).contains("2,5"))
    waitFor("xml and ds")(Seq("out.xml", "out.ds").forall(n => text(new File(dir, n)).trim.endsWith(">")))
    // The xlsx counts as written once it opens as a zip with at least one entry.
    waitFor("xlsx")(scala.util.Try(new java.util.zip.ZipFile(new File(dir, "out.xlsx")).size > 0).getOrElse(false))
    assertTrue(text(new File(dir, "out.xml")).contains("10"))
    assertEquals(Seq("order", "amount"), DSUtil2.load(new java.io.FileInputStream(new File(dir, "out.ds"))).getSchema.getColumnNames.toSeq)
  }

  @Test def theDataTabPrintsItsTable(): Unit = {
    // The image is never cleared, so it starts black, and any pixel that is not black shows that
    // the table was printed.
    val table = loaded(new DSPanel(fo)).getSwingTable
    val img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.setClip(0, 0, 600, 800)
    val printable = new com.alvator.ensemble.util.TablePrinter(table)
    assertEquals(Printable.PAGE_EXISTS, printable.print(g, new PageFormat, 0))
    assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, new PageFormat, 1))
    assertTrue((0 until 600).exists(x => (0 until 800).exists(y => img.getRGB(x, y) != 0xFF000000)))
  }

  @Test def copyPutsTheSelectedRowsOnTheClipboard(): Unit = {
    val p = new DSPanel(fo)
    val table = loaded(p)
    // Row 1 is order 2 with amount 5, so the clipboard must hold 5 and not 10.
    table.getSwingTable.setRowSelectionInterval(1, 1)
    button(find(table, classOf[JToolBar]).get, "Copy").doClick()
    val copied = com.alvator.ui.ClipboardUtil.getText
    assertTrue(copied.contains("5") && !copied.contains("10"), copied)
  }

  @Test def saveTabularMakesANewDsOfTheSelectedRowsAndOpensIt(): Unit = {
    val p = new DSPanel(fo)
    current(p)
    val types = new FileTypeManager
    Elixir.registerInstance(classOf[IFileTypeManager], types)
    types.addFileType(new DataSourceFileType)
    // The save wizard is given /picked; the program adds the .ds extension, as the opened path
    // shows.
    onWizard = { case w: RepositorySaveWizard => w.setSelectionPath("/picked"); w.performFinish(); case _ => }
    designer(p) { (_, _) =>
      val table = loaded(p).getSwingTable
      table.setRowSelectionInterval(1, 1)
      SwingUtilities.invokeAndWait { () =>
        // A right-button press flagged as a popup trigger opens the table's popup menu; its first
        // entry is a submenu whose first item saves the selection.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3))
        val menu = java.awt.Window.getWindows.toSeq.flatMap(w => find(w, classOf[JPopupMenu])).find(_.isVisible).get
        assertEquals("Save Selection As", menu.getComponent(0).asInstanceOf[JMenu].getText)
        menu.getComponent(0).asInstanceOf[JMenu].getItem(0).doClick()
        menu.setVisible(false)
      }
    }
    // The new file is opened through the view model stub and holds only the selected record, with
    // amount 5.
    assertEquals(Vector("/picked.ds"), opened)
    val saved = DSUtil2.load(repo.getFileJ("/picked.ds"))
    assertEquals("picked", saved.getName)
    var rows = List.empty[String]
    saved.pushTo(new DefaultPushContext, new com.alvator.data2.NullDataListener {
      override def processRecord(r: com.alvator.data2.DataRecord): Boolean = { rows :+= r.getData(1).toString; true }
    })
    assertEquals(List("5"), rows)
  }

  @Test def theColumnStatisticsOfAFlowShowTheColumnsFacts(): Unit = {
    val p = new DSPanel(fo)
    current(p)
    // The wizard opened for the flow lists its columns. A double-click on the amount row opens a
    // statistics dialog through showModal, and onModal reads its values table before the dialog is
    // disposed.
    val flowGO = composite(p).getDiagram.shapes.toArray.collectFirst { case f: DataFlowGO => f }.get
    var info: Seq[(AnyRef, AnyRef)] = Nil
    onModal = { d =>
      val t = find(d, classOf[com.alvator.data2.values.ValuesPanel]).flatMap(find(_, classOf[JTable])).get
      info = (0 until t.getRowCount).map(r => (t.getValueAt(r, 0), t.getValueAt(r, 1)))
    }
    com.alvator.canvas.extras.DataFlowGOHelper.showProperties(flowGO)
    val table = find(wizards.head.getStartingPage.getComponent, classOf[JTable]).get
    // a double-click on the amount column
    val at = table.getCellRect(1, 1, true)
    // Calls the table's listeners directly with a click count of 2 instead of dispatching the
    // event.
    table.getMouseListeners.foreach(_.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK, at.x + 5, at.y + 5, 2, false, MouseEvent.BUTTON1)))
    val facts = info.map { case (k, v) => k.toString -> v.toString }.toMap
    assertEquals("2", facts("Rows"))
    assertEquals("5", facts("Minimum"))
    assertEquals("10", facts("Maximum"))
  }

  @Test def theAttributeEditorsAddAColumnsFacts(): Unit = {
    // Only the stubbed frame is needed, so the panel that current receives is not used again.
    current(new DSPanel(fo))
    onModal = { d =>
      // the attribute dialog: a comment typed in and OK
      find(d, classOf[JComboBox[?]]).get.setSelectedItem("Comments")
      find(d, classOf[JTextArea]).get.setText("order number")
      all(d, classOf[JButton]).find(_.getActionCommand == "ok").get.doClick()
    }
    val dlg = new com.alvator.data2.attributes.ui.DataAttributesDialog(null, new com.alvator.data2.DataAttributes, false)
    // The plus button opens the attribute dialog through showModal, where onModal picks Comments,
    // types a comment and presses OK, leaving one attribute named Comments.
    all(dlg, classOf[JButton]).find(_.getActionCommand == "plus").get.doClick()
    val attrs = dlg.getDataAttributes
    assertEquals(1, attrs.size)
    assertEquals("Comments", attrs.getAttributes.get(0).getName)
    dlg.dispose()
  }

  /**
   * Painting a row header over an empty model must complete without throwing; no other check is
   * made.
   */
  @Test def theDataTablesRowHeaderPaintsBeforeAnyDataIsLoaded(): Unit = {
    val model = new DataTableModel
    val header = new RowHeader(new JTable(model), model)
    header.setSize(20, 40)
    header.paint(new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB).getGraphics)
  }

  /**
   * A flow script that throws makes generate fail with IllegalStateException, and the engine must
   * still hold the very same scope object afterwards.
   */
  @Test def generatingAStoreWhoseFlowScriptFailsLeavesTheScriptScopeAsItWas(): Unit = {
    val cds = flowDs()
    cds.setJavaScript("throw 'no'")
    val engine = com.alvator.js.JavaScriptEngine.getInstance
    val scope = engine.getScope
    assertThrows(classOf[IllegalStateException], () => DSUtil2.generate(cds, new DefaultPushContext, cds.getDataStores.get(0)))
    assertSame(scope, engine.getScope)
  }
}

/**
 * The registrations shared with other tests. The repository and error handler come from the
 * caller; the licence holder, NoLicence, IDataAccess2 and IFileTypeManager are registered as
 * classes; the rest are instances.
 */
object DSPanelTest {
  /** What the data-source designer asks for, as the designer registers it, over repo. */
  def services(repo: Repository, errors: IErrorHandler): Unit = {
    Elixir.registerInstance(classOf[Repository], repo)
    Elixir.registerInstance(classOf[DataSourceManager], new StandaloneDSM)
    Elixir.register(classOf[ILicenceHolder], classOf[EmptyLicenceHolder])
    // NoLicence is loaded by name with Class.forName and cast to the licence class.
    Elixir.register(classOf[ILicence], Class.forName("com.alvator.arch.licence.NoLicence").asInstanceOf[Class[ILicence]])
    Elixir.registerInstance(classOf[IThrobber], stub(classOf[IThrobber])(PartialFunction.empty))
    Elixir.registerInstance(classOf[IErrorHandler], errors)
    Elixir.register(classOf[IDataAccess2], classOf[DataAccess])
    Elixir.registerInstance(classOf[IUser], new NullUser)
    Elixir.registerInstance(classOf[com.alvator.arch.worker.WorkerManager], new com.alvator.arch.worker.WorkerManager)
    // The configuration is loaded through ConfigFactory.load().
    Elixir.registerInstance(classOf[nucleus.Config], nucleus.ConfigFactory.load())
    Elixir.registerInstance(classOf[ambience.api.JDBCConnectionPools], com.alvator.remote.JDBCConnectionPoolsAPI)
  }
}
