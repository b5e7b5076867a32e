/*
 * Opens designer screens and collects every control whose bundle text is missing: the nodes of a
 * data-source diagram with their popups and Properties wizards, the render and callback wizards,
 * the Styles and label page panels, the view bar and the Save Changes dialog. Each test asserts
 * that the collected list is empty, so a failure names every blank control at once. The
 * companion's blanks and pageBlanks do the collecting. Services are registered in Elixir, and
 * stubs answer for the frame and the view model.
 */
package com.alvator.i18n

import java.awt.{Component, Point}
import java.io.File
import javax.swing._
import javax.swing.border.TitledBorder

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import com.alvator.arch.{ElixirFrame, IConsoleManager, IErrorHandler, IPanelView, IThrobber, IUser, IViewModel, NullUser, SaveChanges, ViewBar}
import com.alvator.arch.repository.{FileTypeManager, IFileTypeManager, IRepositoryPopupActions, RepositoryExplorer}
import com.alvator.arch.worker.WorkerManager
import com.alvator.canvas.corego.GOExtras
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.canvas.graph.RelType
import com.alvator.data2.{Data2Constants, DataSourceManager}
import com.alvator.data2.datasource.DataSourceDefinition
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.ensemble.DataSourceFileType
import com.alvator.ensemble.canvas._
import com.alvator.ensemble.canvas.sub.SubGO
import com.alvator.ensemble.ds.{DSPanel, DSPanelTest, DSRepository}
import com.alvator.report2.raw.model.RawReport
import com.alvator.repertoire.StandaloneDSM
import com.alvator.ui.Throbber
import com.alvator.ui.property.PropertyUnitField
import com.alvator.ui.wizard.IWizard
import com.alvator.v2.repository.Repository
import com.alvator.wizard.renderer.RendererWizard
import nucleus.Elixir
import org.jdom.output.XMLOutputter

import com.alvator.SwingTest.{all, onEdt}
import com.alvator.TestFiles.write
import com.alvator.wizard.datasource.DataSourceWizardTest.stub

/**
 * The screens name their labels, buttons and titled borders and take the texts from the bundles
 * (SwingFactory.newLabel, ResourceMap.injectComponents, the ".Icon" and ".Tip" keys of actions): a
 * key a screen asks for and the bundle lacks leaves the control blank.
 */
class BundleKeysTest {
  import BundleKeysTest._

  @TempDir var dir: File = _

  /** Every node's popup and every page of the wizard its Properties item opens, as the designer shows them. */
  @Test def dataSourceDesignerNodesHaveTheirTexts(): Unit = {
    // The namespace that the data-source XML below is written in.
    val NS = Data2Constants.NS_DATASOURCE.getURI
    // A Text data source file that the first node refers to.
    write(dir, "sources/orders.ds", s"""<data-source xmlns="$NS" type="Text" name="orders"><schema><column name="order" type="Long"/></schema>
      <property name="url">repository:/orders.csv</property></data-source>""")
    val d = new CompositeDiagram()
    // One node of each kind; each Properties click must open exactly one wizard, so their count is
    // compared with this list.
    val kinds = Seq(new DataSourceGO, new ResultGO, new DataStoreGO, new DataDropGO, new JoinGO, new SortGO, new DerivativeGO,
      new FilterGO, new ConcatGO, new SubGO, new ParametersGO, new ProcessorGO, new CubeGO, new NoteGO)
    for ((go, i) <- kinds.zipWithIndex) {
      // Node i spans x 110i to 110i+100, so the nodes never overlap; node 2, for example, spans
      // 220 to 320.
      go.setRect(new RectangleEx(110 * i, 0, 110 * i + 100, 60))
      d.connectTo(go, RelType.Owns)
      // Every node but the first and the note gets a flow from the first node's right edge at
      // (100,30) to its own left edge.
      if (i > 0 && !go.isInstanceOf[NoteGO]) {
        val f = new DataFlowGO
        d.connectTo(f, RelType.Owns)
        f.setStart(kinds.head, new Point(100, 30))
        f.setStop(go, new Point(110 * i, 30))
      }
    }
    kinds.head.setUserProperty("DataSource", "/sources/orders.ds")
    val cds = new CompositeDataSource
    cds.setDiagram(d)
    // The diagram is saved as flow.ds so that the panel loads it like any repository file.
    write(dir, "flow.ds", new XMLOutputter().outputString(DataSourceDefinition.save(cds)))
    val repo = new DSRepository(dir)
    DSPanelTest.services(repo, stub(classOf[IErrorHandler])(PartialFunction.empty))
    Elixir.register(classOf[IFileTypeManager], classOf[FileTypeManager])
    // The frame stub collects each wizard it is asked to show instead of displaying it.
    var wizards = Vector.empty[IWizard]
    Elixir.registerInstance(classOf[ElixirFrame], stub(classOf[ElixirFrame]) {
      case ("showWizard", Array(w: IWizard)) => wizards :+= w; null
      case ("getFrame", _) => new JFrame
    })
    var panel: DSPanel = null
    // The view model stub reads panel when it is called, so it returns the panel assigned below.
    Elixir.registerInstance(classOf[IViewModel], stub(classOf[IViewModel]) { case ("getCurrentView", _) => panel })
    onEdt {
      // The popup actions, toolbar and tree listener are left empty; only the file type
      // registration is used.
      val explorer = new RepositoryExplorer(repo, null) {
        protected def getPopupActions(): IRepositoryPopupActions = null
        protected def buildToolBar(): Unit = ()
        protected def addTreeListener(tree: JTree): Unit = ()
      }
      explorer.addFileType(new DataSourceFileType)
      Elixir.registerInstance(classOf[RepositoryExplorer], explorer)
      panel = new DSPanel(repo.getFileJ("/flow.ds"))
      // The diagram is taken from the loaded data source, not from the one built above.
      val flow = com.alvator.ensemble.ds.MutableDataSource.unwrap(panel.getDataSource).asInstanceOf[CompositeDataSource]
      val missing = flow.getDiagram.shapes.toArray.toSeq.collect { case go: InOutGO =>
        val r = go.getUnsafeRect
        // Each popup is requested at the centre of its node.
        val menu = GOExtras.getPopupMenu(go, new Point((r.left + r.right) / 2, (r.top + r.bottom) / 2))
        // Clicking Properties sends the node's wizard to the frame stub.
        menu.getComponents.collectFirst { case m: JMenuItem if m.getText == "Properties" => m }.foreach(_.doClick())
        blanks(menu).map(go.getClass.getSimpleName + " popup: " + _)
      }.flatten
      assertEquals(kinds.size, wizards.size, "each node's Properties opens its wizard")
      // Popup blanks and the blanks of every page of every wizard are checked together.
      assertEquals(Nil, missing ++ wizards.flatMap(w => w.getPages.toSeq.flatMap(pageBlanks)))
    }
  }

  /** The render wizard's output-type page and every output type's page. */
  @Test def renderWizardPagesHaveTheirTexts(): Unit = {
    Elixir.registerInstance(classOf[nucleus.Config], nucleus.ConfigFactory.load())
    Elixir.registerInstance(classOf[IUser], new NullUser)
    Elixir.registerInstance(classOf[com.alvator.report2.IReportAccess], new com.alvator.repertoire.StandaloneReportAccess)
    onEdt {
      // The wizard is built for an empty report.
      val wizard = new RendererWizard(new RawReport(), false)
      assertEquals(Nil, wizard.getPages.toSeq.flatMap(pageBlanks))
    }
  }

  /** The callback wizard's type page and its RTF and HTML pages. */
  @Test def callbackWizardPagesHaveTheirTexts(): Unit = onEdt {
    Elixir.registerInstance(classOf[DataSourceManager], new StandaloneDSM)
    val callback = new com.alvator.report2.raw.model.CallbackElement
    callback.setControlSource(new com.alvator.report2.raw.model.ControlSource)
    val section = new com.alvator.report2.raw.model.Section
    // The callback is placed in the detail of a section that belongs to a report.
    new RawReport().addSection(section)
    section.getDetail.addRawElement(callback)
    val wizard = new com.alvator.wizard.callback.CallbackWizard(callback, false)
    // The pages come in this order: the type page, then RTF, then HTML.
    assertEquals(Seq("CallbackStart", "RTF", "HTML"), wizard.getPages.toSeq.map(_.getName))
    assertEquals(Nil, wizard.getPages.toSeq.flatMap(pageBlanks))
  }

  /** The titled borders of the stylesheet's Styles panel and the labels report's page panel. */
  @Test def stylesAndLabelPagePanelsTitleTheirBorders(): Unit = onEdt {
    // The master property list is registered as a class before the Styles panel is built.
    Elixir.register(classOf[com.alvator.property.IMasterPropertyList], classOf[com.alvator.report2.raw.property.MasterPropertyList])
    val styles = new com.alvator.erd.reportdesigner.style.StylesPanel(new com.alvator.report2.raw.StyleManager(new RawReport()))
    assertEquals(Nil, blanks(styles) ++ blanks(new com.alvator.wizard.report.labels.LabelPagePanel))
  }

  /** The view bar's buttons (icons, and Hide/Show Explorer by state) and the Save Changes dialog. */
  @Test def designerShellButtonsHaveTheirTexts(): Unit = onEdt {
    Elixir.registerInstance(classOf[nucleus.Config], nucleus.ConfigFactory.load())
    Elixir.registerInstance(classOf[IConsoleManager], stub(classOf[IConsoleManager])(PartialFunction.empty))
    Elixir.registerInstance(classOf[IThrobber], new Throbber(new WorkerManager))
    val frame = new JFrame
    // The view bar gets a frame stub and a view model with no panel views.
    val bar = new ViewBar(stub(classOf[ElixirFrame]) { case ("getFrame", _) => frame },
      stub(classOf[IViewModel]) { case ("getPanelViews", _) => new java.util.ArrayList[IPanelView] })
    // Only buttons that carry an action are checked.
    val buttons = all(bar).collect { case b: AbstractButton if b.getAction != null => b }
    // A failure lists the action command of each button missing its icon or tooltip.
    assertEquals(Nil, buttons.filter(b => b.getIcon == null || b.getToolTipText == null).map(_.getActionCommand))
    val collapse = buttons.find(_.getActionCommand == "Repository.Collapse").get
    val hide = (collapse.getIcon, collapse.getToolTipText)
    // The collapsed state must switch the Explorer button to other text and another icon.
    bar.setCollapsedState(true)
    assertNotEquals(hide._2, collapse.getToolTipText, "Show Explorer reads otherwise than Hide Explorer")
    assertNotSame(hide._1, collapse.getIcon)

    // The same unsaved view, named a.rml, is listed twice.
    val view = stub(classOf[IPanelView]) { case ("canSave", _) => java.lang.Boolean.TRUE; case ("getName", _) => "a.rml" }
    val dialog = new SaveChanges(frame, java.util.List.of(view, view))
    try assertEquals(Nil, blanks(dialog.getContentPane)) finally dialog.dispose()
  }

  /** The short units of the property sheet, which PropertyUnitField shows by their display names. */
  @Test def unitsHaveTheirNames(): Unit =
    // Every short unit, in both lists, needs a "Unit." key in the ARCH bundle.
    for (u <- PropertyUnitField.SHORT_MEASURES ++ PropertyUnitField.SHORT_PT_MEASURES)
      assertTrue(Bundle.ARCH.containsKey("Unit." + u.getName), u.getName)
}

object BundleKeysTest {
  /**
   * A null text and a text of only whitespace both count as empty.
   */
  private def empty(s: String) = s == null || s.trim.isEmpty

  /**
   * The named labels and buttons without text or icon, the titled borders without title, and texts
   * that only repeat a control's name ("All radio", "Add dots"). Swing's own spinner and combo
   * arrows are named by Swing, not by a bundle.
   */
  def blanks(c: Component): Seq[String] = all(c).collect {
    // collect takes the first case that matches, so a component is reported once at most, and a
    // blank named label is not checked again for its text.
    case l: JLabel if l.getName != null && empty(l.getText) && l.getIcon == null => "label " + l.getName
    // Names beginning with Spinner. or ComboBox. are left out, as the class comment explains.
    case b: AbstractButton if b.getName != null && !b.getName.matches("(Spinner|ComboBox)\\..*") &&
      empty(b.getText) && b.getIcon == null => "button " + b.getName
    // The entry uses the component's name, which may be null.
    case j: JComponent if j.getBorder.isInstanceOf[TitledBorder] && empty(j.getBorder.asInstanceOf[TitledBorder].getTitle) =>
      "border " + j.getName
    // Matches radio or dots as a whole word in any case, for example "All radio".
    case l: JLabel if l.getText != null && l.getText.matches("(?i).*\\b(radio|dots)\\b.*") => "text " + l.getText
    case b: AbstractButton if b.getText != null && b.getText.matches("(?i).*\\b(radio|dots)\\b.*") => "text " + b.getText
  }

  /**
   * Each entry is prefixed with the page's class name and page name, after the title, message and
   * component checks.
   */
  def pageBlanks(p: com.alvator.ui.wizard.IWizardPage): Seq[String] =
    ((if (empty(p.getTitle)) Seq("title") else Nil) ++ (if (empty(p.getMessage)) Seq("message") else Nil) ++
      blanks(p.getComponent)).map(p.getClass.getSimpleName + " " + p.getName + ": " + _)
}
