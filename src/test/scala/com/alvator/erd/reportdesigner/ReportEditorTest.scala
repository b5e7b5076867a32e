/*
 * Tests the report editor's Report, Layout and Functions tabs. Before each test, services builds
 * the repository, and sales.rml is opened as a ReportTab inside a visible 1000 by 700 frame.
 * currentView is then set so the stubbed view model returns that tab. After each test the frame is
 * disposed and no reported error may remain. Tests find actions by class simple name in menus,
 * tool bars and popups, and run them. They feed mouse events straight to the current tool, and
 * answer wizards and modal dialogs through TemplateFileTypeTest's onWizard and onModal.
 */
package com.alvator.erd.reportdesigner

import java.awt.{Component, Container}
import java.awt.event.{ActionEvent, MouseEvent}
import java.io.File
import java.awt.image.BufferedImage
import javax.swing.{AbstractButton, Action, JComboBox, JFrame, JMenu, JTable, JToggleButton}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterEach, BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.editor.JEditor
import com.alvator.erd.{TemplateFileType, TemplateFileTypeTest}
import com.alvator.erd.TemplateFileTypeTest.{errors, wizards}
import com.alvator.erd.reportdesigner.chunk.ChunkPanel
import com.alvator.erd.reportdesigner.tool.select.ResizeAlignmentTool
import com.alvator.report2.raw.model.{Field, RawModelElement, Rectangle, ShapeGroup}
import com.alvator.v2.repository.Repository
import nucleus.Elixir

import scala.jdk.CollectionConverters._
import com.alvator.SwingTest.{all, onEdt}

/** The report editor's Report, Layout and Functions tabs, driven through their own actions and models. */
class ReportEditorTest {
  /**
   * Handed to services, which writes the repository's files into it.
   */
  @TempDir var dir: File = _
  private var frame: JFrame = _
  private var tab: ReportTab = _

  private def fo = Elixir.get(classOf[Repository]).getFileJ("/sales.rml")

  /**
   * services must run first: the tab is opened from the repository it registers.
   */
  @BeforeEach def open(): Unit = {
    TemplateFileTypeTest.services(dir)
    tab = onEdt {
      val t = new TemplateFileType().createView(fo).asInstanceOf[ReportTab]
      frame = new JFrame()
      frame.add(t)
      frame.setSize(1000, 700)
      frame.setVisible(true)
      t
    }
    // Set after the tab exists, so the stubbed view model reports this tab as the current view.
    TemplateFileTypeTest.currentView = tab
  }

  @AfterEach def close(): Unit = {
    onEdt(frame.dispose())
    // Checked after the frame is gone, so errors raised while disposing also fail the test.
    assertEquals(List.empty, errors, "errors the designer reported")
  }

  /**
   * Column col of every row as strings; String.valueOf turns a null cell into "null".
   */
  private def rows(t: JTable, col: Int) = (0 until t.getRowCount).map(r => String.valueOf(t.getValueAt(r, col))).toList

  /**
   * A JMenu's items sit in getMenuComponents, not getComponents, so menus are matched first. A
   * button without an action falls through to the Container case, and its children are searched.
   */
  private def actions(c: Component): List[Action] = c match {
    case m: JMenu => m.getMenuComponents.toList.flatMap(actions)
    case b: AbstractButton if b.getAction != null => List(b.getAction)
    case k: Container => k.getComponents.toList.flatMap(actions)
    case _ => Nil
  }

  /** Runs the action of the given class found in the menu or tool bar. */
  private def run(c: Component, cls: String): Unit =
    // Runs the first matching action, with an ActionEvent whose source is c, id 0 and an empty
    // command. It fails the test if there is none.
    actions(c).find(_.getClass.getSimpleName == cls).getOrElse(fail(s"no $cls")).actionPerformed(new ActionEvent(c, 0, ""))

  private def layout = tab.getLayoutTab

  /**
   * The panel of the chunk whose class is named Detail; .get throws if there is no such panel.
   */
  private def detail: ChunkPanel = layout.getChunkPanels.asScala.find(_.getChunk.getClass.getSimpleName == "Detail").get

  /**
   * A single left-button event sourced at the Detail panel; x and y are passed through unchanged.
   */
  private def event(id: Int, x: Int, y: Int) = new MouseEvent(detail, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1)

  /**
   * A fresh list on each call, so a size taken before an action can be compared with one taken
   * after it.
   */
  private def elements = detail.getChunk.getRawElementList.asScala.toList

  /** Drags with the current tool from (x, y) to (x2, y2), in twips, as the chunk body passes the mouse on. */
  private def drag(x: Int, y: Int, x2: Int, y2: Int): Unit = {
    // The tool is read once, so press, drag and release all reach the same tool, even if the
    // layout switches tools after the release.
    val tool = layout.getCurrentTool
    detail.ensureCurrent()
    tool.mousePressed(detail, event(MouseEvent.MOUSE_PRESSED, x, y))
    tool.mouseDragged(detail, event(MouseEvent.MOUSE_DRAGGED, x2, y2))
    tool.mouseReleased(detail, event(MouseEvent.MOUSE_RELEASED, x2, y2))
  }

  /**
   * Palette toggle buttons that have actions, in component order. Index 0 is the selection tool;
   * the drawing test shows 4 is the image, 6 the line and 7 the rectangle tool.
   */
  private def tools = all(layout).collect { case b: JToggleButton if b.getAction != null => b }

  /**
   * Paints the layout into an off-screen image.
   */
  private def paint(): Unit = layout.paint(new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB).getGraphics)

  @Test def reportTabShowsTreeSequenceAndParameters(): Unit = onEdt {
    val model = tab.getReportPanel.getReportTreeModel
    val branches = (0 until model.getChildCount(model.getRoot)).map(model.getChild(model.getRoot, _)).toList
    val leaves = branches.map(b => (0 until model.getChildCount(b)).map(i => model.getLabel(model.getChild(b, i))).toList)
    // The first four branches each hold one leaf: data source orders, page setup A4, section Main
    // and style Big.
    assertEquals(List(List("orders"), List("A4"), List("Main"), List("Big")), leaves.take(4))
    val tables = all(tab.getReportPanel).collect { case t: JTable => t }
    // The second table lists the report's parameters.
    assertEquals(List("title", "hidden"), rows(tables(1), 0))
    // the sequence's plus button opens the section-invocation wizard; the chosen section joins the table once
    TemplateFileTypeTest.onWizard = d => {
      all(d.getContentPane).collectFirst { case f: section.SectionField => f }.get.getComponents
        .collect { case c: JComboBox[?] => c }.head.setSelectedItem("Main")
      d.finish()
    }
    all(tab.getReportPanel).collectFirst { case p: report.SectionInvocationPanel => p }.get
      .actionPerformed(new ActionEvent(this, 0, "plus"))
    assertEquals(List("SectionInvocationWizard"), wizards.map(_.getClass.getSimpleName))
    // Column 1 of the first table lists invoked sections; Main appears exactly once.
    assertEquals(List("Main"), rows(tables(0), 1))
  }

  @Test def theSelectedNodeOfTheReportTreeIsHighlightedBehindItsWhiteText(): Unit = onEdt {
    val tree = all(tab.getReportPanel).collectFirst { case t: javax.swing.JTree => t }.get
    val cell = tree.getCellRenderer.getTreeCellRendererComponent(tree, tree.getModel.getRoot, true, true, false, 0, true)
    assertNotEquals(tree.getBackground.getRGB, com.alvator.SwingTest.cornerOf(cell, tree.getBackground))
  }

  @Test def addingAStylesheetToTheReportMarksItDirty(): Unit = onEdt {
    val ref = new com.alvator.report2.raw.model.StylesheetRef()
    ref.setName("/house.rss")
    // Cleared first, so the assertion shows that addStylesheet alone sets the flag.
    tab.getReport.setDirty(false)
    // as the stylesheet wizard's finish does
    tab.getReport.addStylesheet(ref)
    assertTrue(tab.getReport.isDirty)
  }

  @Test def treePopupAddsPageSetupSectionAndStyle(): Unit = onEdt {
    val model = tab.getReportPanel.getReportTreeModel
    val report = tab.getReport
    def branch(i: Int) = model.getChild(model.getRoot, i)
    // Branches 1, 2 and 3 hold page setups, sections and styles. Each add action shows a wizard,
    // which the default onWizard finishes.
    run(model.getPopupMenu(branch(1)), "AddPageSetup")
    run(model.getPopupMenu(branch(2)), "AddSection")
    run(model.getPopupMenu(branch(3)), "AddStyle")
    assertEquals(3, wizards.size, wizards.toString)
    assertEquals(2, report.getPageSetupCount)
    assertEquals(2, report.getSectionCount)
    assertEquals(2, report.getStyleCount)
    // The new section and style join the branches: two sections plus two styles make 4 children.
    assertEquals(4, model.getChildCount(branch(2)) + model.getChildCount(branch(3)))
  }

  @Test def paletteDrawsElementsThroughTheirWizards(): Unit = onEdt {
    // Skips the selection tool. Each tool draws from (4000, 100) to (5500, 400); its entry is the
    // tag names added, followed by "*" when a wizard was shown. A bare "*" means a wizard appeared
    // but nothing was added.
    val drawn = tools.indices.drop(1).toList.map { i =>
      wizards = Nil
      val n = elements.size
      tools(i).doClick()
      drag(4000, 100, 5500, 400)
      val added = elements.drop(n)
      // its renderer draws it on the design surface
      added.foreach(_.getShape.asInstanceOf[shape.AbstractShape].draw(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB).createGraphics()))
      // each is drawn alone, so none lands inside an element drawn before it
      added.foreach(detail.getChunk.removeRawElement)
      added.map(_.getTagName).mkString + (if (wizards.isEmpty) "" else "*")
    }
    // "*": the element's wizard was shown and finished; barcode, chart and callback wizards need a choice to finish
    assertEquals(List("field*", "field*", "grid*", "image*", "checkbox*", "line*", "rect", "table*", "hbox", "vbox",
      "sub-report*", "page-break", "*", "*", "composite-chart*", "map*", "svg*", "rtf*", "cube-table*", "*"), drawn)
    // the selection tool is back after each element
    assertTrue(tools.head.isSelected)
  }

  @Test def lineToolKeepsTheDraggedEndPoints(): Unit = onEdt {
    // Tool 6 is the line tool. The drag runs from bottom-left to top-right.
    tools(6).doClick(); drag(3600, 360, 5760, 0)
    val line = elements.last.asInstanceOf[com.alvator.report2.raw.model.Line]
    // Maps an end point's fraction of the divisor to absolute twips. If the box is left 3600, top
    // 0, width 2160 and height 360, then X1 of 0 with Y1 equal to the divisor gives (3600, 360).
    def at(x: Int, y: Int) = (line.getLeft + x * line.getWidth / line.getDivisor, line.getTop + y * line.getHeight / line.getDivisor)
    // the end points sit where the drag began and ended (their fractions are kept in steps of 20 of the divisor)
    for (((x, y), (ex, ey)) <- List(at(line.getX1, line.getY1) -> (3600, 360), at(line.getX2, line.getY2) -> (5760, 0))) {
      // 60 twips of tolerance absorbs the fractions being kept in steps of 20.
      assertEquals(ex, x, 60)
      assertEquals(ey, y, 60)
    }
  }

  @Test def imageFromTheRepositoryLoadsAndItsEmptyScriptShowsAfterReopening(): Unit = onEdt {
    javax.imageio.ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "pic.png"))
    // Registered again after pic.png is written, so the repository lists it.
    Elixir.registerInstance(classOf[Repository], new com.alvator.repertoire.FolderRepository(dir))
    // as the designer's start registers it
    Elixir.register(classOf[com.alvator.repository.RMLRepository], classOf[com.alvator.repertoire.RMLEngineRepository])
    // Finds the text field named url, climbs its parents to the ImageTab, chooses the URL source
    // there and enters repository:/pic.png.
    TemplateFileTypeTest.onWizard = d => {
      val url = all(d.getContentPane).collectFirst { case t: javax.swing.JTextField if t.getName == "url" => t }.get
      val imageTab = Iterator.iterate[Component](url)(_.getParent).find(_.getClass.getSimpleName == "ImageTab").get
      all(imageTab).collectFirst { case c: com.alvator.i18n.I18NComboBox => c }.get.setSelectedId("URL")
      url.setText("repository:/pic.png")
      d.finish()
    }
    // Tool 4 is the image tool.
    tools(4).doClick(); drag(4000, 100, 5000, 400)
    tab.save()
    // From here on, layout, detail and elements refer to the reopened tab. It replaces the old one
    // in the frame so it is laid out and showing.
    tab = new TemplateFileType().createView(fo).asInstanceOf[ReportTab]
    frame.getContentPane.removeAll()
    frame.add(tab)
    frame.validate()
    val image = elements.collectFirst { case i: com.alvator.report2.raw.model.Image => i }.get
    // The image is loaded explicitly before its pixel size is read.
    renderer.ImageRenderer.loadImage(image)
    assertEquals((30, 20), (image.getImage.getWidth(null), image.getImage.getHeight(null)))
    // selected, its property sheet draws the row of the wizard's empty script
    detail.ensureCurrent()
    layout.getSelectionManager.setSelection(image)
    val table = all(layout).collectFirst { case t: JTable if rows(t, 0).contains("Script") => t }.get
    val row = rows(table, 0).indexOf("Script")
    // Nothing is asserted here: rendering the Script row must not throw, and close then checks
    // that no error was reported.
    table.prepareRenderer(table.getCellRenderer(row, 1), row, 1)
  }

  /** Edits the data source, adds a filter row and hands the wizard and that table to f. */
  private def onNewFilterRow(f: (com.alvator.ui.wizard.WizardDialog, JTable) => Unit): Unit = {
    // The answer moves to the filter page, adds a row with "plus" and hands f the dialog and the
    // page's first table. The wizard comes from EditDataSource on the orders leaf of branch 0.
    TemplateFileTypeTest.onWizard = d => {
      d.next()
      val page = d.getCurrentPage.asInstanceOf[data.FilterPage]
      page.actionPerformed(new ActionEvent(this, 0, "plus"))
      f(d, all(page.getComponent).collectFirst { case t: JTable => t }.get)
    }
    val model = tab.getReportPanel.getReportTreeModel
    run(model.getPopupMenu(model.getChild(model.getChild(model.getRoot, 0), 0)), "EditDataSource")
  }

  @Test def filterPageOffersEveryWhenAndSavesTheChosenOne(): Unit = onEdt {
    import com.alvator.data2.datasource.filter.When
    onNewFilterRow { (d, table) =>
      // Editing column 1 puts a When combo box in place as the cell editor.
      table.editCellAt(0, 1)
      val combo = table.getEditorComponent.asInstanceOf[JComboBox[When]]
      // the list shows each When by its label
      val labels = When.getAll.toList.map(w => combo.getRenderer.getListCellRendererComponent(new javax.swing.JList[When], w, 0, false, false)
        .asInstanceOf[javax.swing.JLabel].getText)
      assertEquals("More than", labels(3))
      combo.setSelectedItem(When.MORE_THAN) // choosing ends the edit
      d.finish()
    }
    // The stored When text, "More Than", differs in case from the label the list shows, "More
    // than".
    assertEquals("More Than", tab.getReport.getDataSource("orders").getFilterList.get(0).getWhen)
  }

  @Test def filterValueCellEditsBeforeAFieldIsChosen(): Unit = onEdt {
    onNewFilterRow { (_, table) =>
      // Sets only the When column; the value column in column 2 must still start editing with no
      // field chosen.
      table.setValueAt(com.alvator.data2.datasource.filter.When.EQUALS, 0, 1)
      assertTrue(table.editCellAt(0, 2))
    }
  }

  @Test def selectionIsAlignedSizedGroupedOrderedCopiedAndUndone(): Unit = onEdt {
    tools(7).doClick(); drag(3000, 100, 4000, 300)
    tools(7).doClick(); drag(5000, 500, 7000, 600)
    // The pattern throws a MatchError unless exactly two rectangles exist.
    val List(a, b) = elements.filter(_.isInstanceOf[Rectangle])
    val selection = layout.getSelectionManager
    selection.setSelection(List[RawModelElement](a, b).asJava)
    // A def, so each action gets a fresh popup for a press at (3500, 200) on the Detail panel.
    def popup = new ResizeAlignmentTool().getPopup(detail, event(MouseEvent.MOUSE_PRESSED, 3500, 200))
    run(popup, "AlignLeftAction")
    assertEquals(a.getLeft, b.getLeft)
    run(popup, "SizeToWidestAction")
    assertEquals(b.getWidth, a.getWidth)
    selection.setSelection(a)
    run(popup, "BringToFrontAction")
    // Bringing a to the front moves it to the end of the element list.
    assertSame(a, elements.last)
    val count = elements.size
    selection.setSelection(List[RawModelElement](a, b).asJava)
    run(popup, "GroupAction")
    assertEquals(count - 1, elements.size)
    run(layout, "UndoAction")
    assertEquals(count, elements.size)
    run(layout, "RedoAction")
    assertEquals(count - 1, elements.size)
    // A second undo removes the group again, so a is a plain rectangle before it is copied.
    run(layout, "UndoAction")
    selection.setSelection(a)
    run(popup, "CopyAction")
    run(popup, "PasteAction")
    assertEquals(count + 1, elements.size)
    selection.setSelection(a)
    run(popup, "CutAction")
    assertEquals(count, elements.size)
    assertFalse(elements.contains(a))
    run(layout, "UndoAction")
    assertTrue(elements.contains(a))
    assertTrue(tab.getReport.isDirty)
  }

  @Test def ungroupingTwoGroupsKeepsOrderAndSelectionAndRedoes(): Unit = onEdt {
    // Four rectangles, each 1000 twips wide, starting at x = 1000, 3000, 5000 and 7000.
    for (x <- Seq(1000, 3000, 5000, 7000)) { tools(7).doClick(); drag(x, 100, x + 1000, 300) }
    val rects = elements.filter(_.isInstanceOf[Rectangle])
    val List(a, b, c, d) = rects
    val selection = layout.getSelectionManager
    def popup = new ResizeAlignmentTool().getPopup(detail, event(MouseEvent.MOUSE_PRESSED, 1500, 200))
    selection.setSelection(List[RawModelElement](a, b).asJava); run(popup, "GroupAction")
    selection.setSelection(List[RawModelElement](c, d).asJava); run(popup, "GroupAction")
    // A snapshot of the grouped list, compared whole after the undo.
    val grouped = elements
    selection.setSelection(grouped.filter(_.isInstanceOf[ShapeGroup]).asJava)
    run(popup, "UnGroupAction")
    assertEquals(rects, elements.filter(_.isInstanceOf[Rectangle]))
    assertEquals(rects.toSet, selection.getSelection.asScala.toSet)
    run(layout, "UndoAction")
    assertEquals(grouped, elements)
    run(layout, "RedoAction")
    assertEquals(rects, elements.filter(_.isInstanceOf[Rectangle]))
  }

  @Test def selectionToolMovesAndResizesAndZoomScales(): Unit = onEdt {
    // 2880 and 5040 are already multiples of 360 (8 and 14 of them), so the rectangle is 2160
    // wide.
    tools(7).doClick(); drag(2880, 0, 5040, 360) // positions snap to 360 twips
    val r = elements.last
    assertEquals((2880, 2160), (r.getLeft, r.getWidth))
    // Moves it by 4320 - 3600 = 720 twips, so its left goes from 2880 to 3600.
    drag(3600, 180, 4320, 180) // drag the body: the rectangle moves
    assertEquals((3600, 2160), (r.getLeft, r.getWidth))
    // After the move, the bottom-right corner is at 3600 + 2160 = 5760 across and 360 down.
    drag(5760, 360, 6480, 360) // drag the bottom-right handle: it grows
    assertEquals(3600, r.getLeft)
    assertTrue(r.getWidth > 2160, r.getWidth.toString)
    val width = detail.getWidth
    // Zoom index 1 is expected to double the chunk's preferred width, within 30 pixels.
    all(layout).collectFirst { case c: JComboBox[?] if c.getName == "Zoom" => c }.get.setSelectedIndex(1)
    layout.validate()
    assertEquals(2 * width, detail.getPreferredSize.width, 30)
  }

  @Test def propertyTableEditsTheSelectedElement(): Unit = onEdt {
    val field = elements.collectFirst { case f: Field => f }.get
    detail.ensureCurrent()
    layout.getSelectionManager.setSelection(field)
    // The property table is recognised by a row label containing "Left".
    val table = all(layout).collectFirst { case t: JTable if t.getModel.getRowCount > 0 && rows(t, 0).exists(_.contains("Left")) => t }
      .getOrElse(fail("no property table"))
    val row = rows(table, 0).indexWhere(_ == "Left")
    // the locale, script and file-path rows get the designer's own cell editors; rows follow them
    assertTrue(Seq("Locale", "On Render Begin", "Width").forall(rows(table, 0).contains), rows(table, 0).toString)
    paint()
    // The value is given as the string "250" and must arrive as the integer left 250.
    table.setValueAt("250", row, 1)
    assertEquals(250, field.getLeft)
    assertTrue(tab.getReport.isDirty)
  }

  @Test def functionsTabEditsAScriptThatSaveWritesAndReopeningShows(): Unit = onEdt {
    val field = elements.collectFirst { case f: Field => f }.get
    // Opens the field's OnRenderBegin script. Its editor is found as the showing JEditor whose
    // text starts with the sample's "x = 1".
    tab.showFunction(field, field.getProperty(new com.alvator.i18n.Name("RawElement.OnRenderBegin")))
    val editor = all(tab).collectFirst { case e: JEditor if e.isShowing && e.getText.startsWith("x = 1") => e }.get
    editor.setText("total = 42;")
    // Returning to the designer writes the editor's text back into the field.
    tab.showDesigner()
    assertEquals("total = 42;", field.getOnRenderBegin.getText)
    assertTrue(tab.canSave)
    tab.save()
    // Reopened from the saved file, so both the element order and the script must have been
    // written.
    val reopened = new TemplateFileType().createView(fo).asInstanceOf[ReportTab]
    val again = reopened.getLayoutTab.getChunkPanels.asScala.find(_.getChunk.getClass.getSimpleName == "Detail").get
      .getChunk.getRawElementList.asScala.toList
    assertEquals(elements.map(_.getTagName), again.map(_.getTagName))
    assertEquals("total = 42;", again.collectFirst { case f: Field => f.getOnRenderBegin.getText }.get)
  }

  @Test def renderAndFastRenderReachTheRenderWizard(): Unit = onEdt {
    TemplateFileTypeTest.onWizard = _ => ()
    // With the no-op answer, the wizards stay unfinished; both actions must reach a
    // RendererWizard.
    run(layout, "RenderAction")
    run(layout, "FastRenderAction")
    assertEquals(List("RendererWizard", "RendererWizard"), wizards.map(_.getClass.getSimpleName))
  }

  /**
   * The first JTree whose model is a DataTree's inner DataTreeModel.
   */
  private def dataTree = all(layout).collectFirst { case t: javax.swing.JTree if t.getModel.isInstanceOf[data.DataTree#DataTreeModel] => t.getModel }.get

  /**
   * The children of the first data source, orders, as DataFields.
   */
  private def fields = {
    val m = dataTree
    val orders = m.getChild(m.getRoot, 0)
    (0 until m.getChildCount(orders)).map(m.getChild(orders, _).asInstanceOf[data.DataField]).toList
  }

  @Test def dataTreeListsColumnsAndInspectShowsTheirValues(): Unit = onEdt {
    assertEquals(List("region", "amount"), fields.map(_.getName))
    val popup = dataTree.asInstanceOf[com.alvator.ui.tree.TreeModelEx].getPopupMenu(fields.head)
    run(popup, "InspectFieldAction")
    // The inspect dialog, recorded by the stubbed frame's showModal.
    val dialog = TemplateFileTypeTest.modal.head
    try {
      // Each table's cells, flattened column by column.
      val shown = all(dialog).collect { case t: JTable => (0 until t.getColumnCount).flatMap(rows(t, _)) }
      // the statistics (3 records) and the frequency of each value (North twice, South once)
      assertTrue(shown.head.contains("3"), shown.toString)
      // From orders.csv: North appears twice and South once.
      assertTrue(shown(1).containsSlice(Seq("North", "South")) && shown(1).containsSlice(Seq("2", "1")), shown.toString)
    } finally dialog.dispose()
  }

  @Test def treePopupAddsADataSourceChosenInTheRepository(): Unit = onEdt {
    val model = tab.getReportPanel.getReportTreeModel
    // The wizard selects orders.ds in its repository tree and finishes.
    TemplateFileTypeTest.onWizard = d => {
      all(d.getContentPane).collectFirst { case t: com.alvator.arch.repository.RepositoryTree => t }.get
        .setSelectionJ(Elixir.get(classOf[Repository]).getFileJ("/data/orders.ds"))
      d.finish()
    }
    run(model.getPopupMenu(model.getChild(model.getRoot, 0)), "AddDataSource")
    assertEquals(2, tab.getReport.getDataSourceCount)
    assertEquals("/data/orders.ds", tab.getReport.getDataSource(1).getDataSourceName)
    // The data tree lists both data sources.
    assertEquals(2, dataTree.getChildCount(dataTree.getRoot))
  }

  @Test def explorerDropsAddFieldsImagesAndSubReports(): Unit = onEdt {
    import com.alvator.erd.images.{ImagePNGFileType => Png}
    javax.imageio.ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "pic.png"))
    Elixir.registerInstance(classOf[Repository], new com.alvator.repertoire.FolderRepository(dir))
    // as the designer's start registers them
    dnd.DNDProvider.registerDragAndDrop(new dnd.ReportTemplateDNDTrigger(new TemplateFileType().getFlavor))
    dnd.DNDProvider.registerDragAndDrop(new dnd.DataFieldDNDTrigger(data.DataField.DATAFIELD_FLAVOR))
    dnd.DNDProvider.registerDragAndDrop(new dnd.DataFieldDNDTrigger(data.DataFieldSet.DATAFIELD_SET_FLAVOR))
    dnd.DNDProvider.registerDragAndDrop(new dnd.ImageDNDTrigger(Png.FLAVOR))
    val provider = new dnd.DNDProvider(detail)
    // Drops what at (x, 10) and returns the tag names of the elements the drop added.
    def drop(flavor: java.awt.datatransfer.DataFlavor, what: AnyRef, x: Int): List[String] = {
      val n = elements.size
      provider.dropSource(Array(flavor), what, new java.awt.Point(x, 10))
      elements.drop(n).map(_.getTagName)
    }
    val amount = fields(1)
    assertEquals(List("field"), drop(data.DataField.DATAFIELD_FLAVOR, amount, 300))
    assertEquals("amount", elements.last.asInstanceOf[Field].getControlSource.getField)
    // A set holding both columns adds one field per column.
    assertEquals(List("field", "field"), drop(data.DataFieldSet.DATAFIELD_SET_FLAVOR, new data.DataFieldSet(fields.toArray), 400))
    assertEquals(List("image"), drop(Png.FLAVOR, "/pic.png", 150))
    // 600 by 400 is 20 times the 30 by 20 pixel picture.
    assertEquals((600, 400), (elements.last.getWidth, elements.last.getHeight))
    assertEquals(List("sub-report"), drop(new TemplateFileType().getFlavor, "/sales.rml", 220))
  }

  @Test def treePopupEditsASectionsSortAndWatermarkAndCopiesPastesDeletes(): Unit = onEdt {
    val model = tab.getReportPanel.getReportTreeModel
    val report = tab.getReport
    def branch(i: Int) = model.getChild(model.getRoot, i)
    val main = report.getSection("Main")
    TemplateFileTypeTest.onWizard = d => {
      // The wizard enters the sort tab. It sets onModal to pick amount in the sort dialog and
      // confirm, then presses "plus", which shows that dialog.
      val sort = all(d.getContentPane).collectFirst { case t: section.SortTab => t }.get
      sort.entered()
      // the sort dialog: sort on amount
      TemplateFileTypeTest.onModal = { case s: section.SortDialog =>
        all(s).collectFirst { case c: JComboBox[?] if c.getName == "name" => c }.get.setSelectedItem("amount")
        s.ok()
      }
      sort.actionPerformed(new ActionEvent(this, 0, "plus"))
      val watermark = all(d.getContentPane).collectFirst { case t: section.WatermarkTab => t }.get
      // The watermark's section is set to Main before finishing.
      all(watermark).collectFirst { case f: section.SectionField => f }.get.getComponents
        .collect { case c: JComboBox[?] => c }.head.setSelectedItem("Main")
      d.finish()
    }
    run(model.getPopupMenu(main), "EditSection")
    // The added amount entry comes after region in the section's group list.
    assertEquals(List("region", "amount"), main.getGroupList.asScala.map(_.getField).toList)
    assertEquals("Main", main.getWatermark.getSectionName)

    // the page setup is copied and pasted on the report; the style is deleted
    run(model.getPopupMenu(model.getChild(branch(1), 0)), "Copy")
    run(model.getPopupMenu(model.getRoot), "Paste")
    assertEquals(2, report.getPageSetupCount)
    assertEquals(2, model.getChildCount(branch(1)))
    // Deletes the only style, leaving the styles branch empty.
    run(model.getPopupMenu(model.getChild(branch(3), 0)), "Delete")
    assertEquals(0, report.getStyleCount)
    assertEquals(0, model.getChildCount(branch(3)))
  }
}
