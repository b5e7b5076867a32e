/*
 * Builds a CanvasPanel over an empty CompositeDataSource in a visible frame before each test and
 * finds its DiagramCanvas. Tests drive the canvas with synthetic mouse and key events dispatched
 * straight to it. Helpers pick toolbar tools by their localized description, draw shapes by
 * dragging, and read the diagram's shapes and the selection manager's selections, so tests can
 * compare object identity before and after an action. Proxy services in Elixir give the panel a
 * frame and collect warnings, which the first test expects to stay empty.
 */
package com.alvator.ensemble.canvas

import java.awt.{Point, Toolkit}
import java.awt.datatransfer.DataFlavor
import java.awt.event.{InputEvent, KeyEvent, MouseEvent}
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import javax.swing._

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterEach, BeforeEach, Test}

import com.alvator.arch.{ElixirFrame, IErrorHandler, IViewModel}
import com.alvator.canvas.corego.GO
import com.alvator.canvas.diagram.DiagramCanvas
import com.alvator.canvas.extras.DiagramExtras
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.ensemble.I18N
import nucleus.Elixir

import scala.jdk.CollectionConverters._
import com.alvator.SwingTest.{all, onEdt}

/**
 * The data-flow canvas of the data-source designer, used with the mouse, the keys and the toolbar:
 * shapes are drawn, selected, moved, resized, joined by flows, deleted, undone and redone, travel
 * through the clipboard as XML, and the zoom and each shape's popup menu work.
 */
class CanvasPanelTest {
  private var frame: JFrame = _
  private var panel: CanvasPanel = _
  private var canvas: DiagramCanvas = _
  private var warnings = List.empty[String]

  /**
   * The proxy handler sees only the method name and arguments, so the services below can match on
   * them with partial functions.
   */
  private def stand[T](f: (String, Array[AnyRef]) => AnyRef)(implicit ct: scala.reflect.ClassTag[T]): T =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(ct.runtimeClass), new InvocationHandler {
      def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef = f(m.getName, args)
    }).asInstanceOf[T]

  @BeforeEach def setUp(): Unit = {
    Elixir.registerInstance(classOf[IViewModel], stand[IViewModel]((_, _) => null))
    Elixir.registerInstance(classOf[IErrorHandler], stand[IErrorHandler] {
      // A call whose first argument is a String records it as a warning. A call with null or other
      // arguments falls to the second case.
      case (_, Array(m: String, _*)) => warnings ::= m; null
      case _ => null
    })
    Elixir.registerInstance(classOf[ElixirFrame], stand[ElixirFrame] {
      // The lambda reads frame when it is called, so it returns the frame created later on the
      // event dispatch thread.
      case ("getFrame", _) => frame
      case _ => null
    })
    onEdt {
      panel = new CanvasPanel(new CompositeDataSource)
      // The canvas is the first DiagramCanvas found in the panel's component tree.
      canvas = all(panel.getComponent).collectFirst { case c: DiagramCanvas => c }.get
      frame = new JFrame
      frame.add(panel.getComponent)
      frame.setSize(900, 700)
      frame.setVisible(true)
    }
  }

  @AfterEach def tearDown(): Unit = onEdt(frame.dispose())

  /** Picks the toolbar's tool of that (shown) name. */
  private def tool(key: String): Unit = all(panel.getComponent).collectFirst {
    // The button's short description must equal the I18N.ENSEMBLE text for key, so tests name
    // tools by resource key.
    case b: JToggleButton if b.getAction.getValue(Action.SHORT_DESCRIPTION) == I18N.ENSEMBLE.getString(key) => b
  }.get.doClick()

  private def mouse(id: Int, x: Int, y: Int, mods: Int = InputEvent.BUTTON1_MASK, clicks: Int = 1,
                    popup: Boolean = false): Unit =
    // dispatchEvent delivers each event straight to the canvas. A popup press reports button 3,
    // and any other event button 1.
    canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis, mods, x, y, clicks, popup,
      if (popup) MouseEvent.BUTTON3 else MouseEvent.BUTTON1))

  private def drag(from: Point, to: Point): Unit = {
    // A buttonless move comes first, then a press, a midway drag, a final drag and the release, so
    // listeners see the steps of a real drag.
    mouse(MouseEvent.MOUSE_MOVED, from.x, from.y, 0)
    mouse(MouseEvent.MOUSE_PRESSED, from.x, from.y)
    mouse(MouseEvent.MOUSE_DRAGGED, (from.x + to.x) / 2, (from.y + to.y) / 2)
    mouse(MouseEvent.MOUSE_DRAGGED, to.x, to.y)
    mouse(MouseEvent.MOUSE_RELEASED, to.x, to.y)
  }

  /**
   * A drag of zero length: move, press and release at one point.
   */
  private def click(x: Int, y: Int): Unit = drag(new Point(x, y), new Point(x, y))

  private def key(code: Int, ctrl: Boolean = true): Unit =
    // Shortcuts are sent as key releases with Ctrl held. ctrl = false sends the bare key, as for
    // Delete.
    canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, System.currentTimeMillis,
      if (ctrl) InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK else 0, code, KeyEvent.CHAR_UNDEFINED))

  private def shapes: List[GO] = panel.getDiagram.shapes.asScala.toList
  private def selected: List[GO] = DiagramExtras.getSelectionManager(panel.getDiagram).getSelections.toList
  private def draw(key: String, from: Point, to: Point): GO = {
    val before = shapes
    tool(key)
    drag(from, to)
    // Diffing the shape list against the one from before finds the new shape, and any count but
    // one fails.
    val created = shapes.diff(before)
    assertEquals(1, created.size, s"$key drawn")
    created.head
  }

  @Test def shapesAreDrawnMovedResizedJoinedAndDeletedWithUndo(): Unit = onEdt {
    val filter = draw("Shape.Filter", new Point(50, 50), new Point(150, 110))
    assertTrue(filter.isInstanceOf[FilterGO])
    // The rectangle is built from left, top, right and bottom, the two corners of the drag.
    assertEquals(new RectangleEx(50, 50, 150, 110), filter.asInstanceOf[FilterGO].getRect)
    assertEquals(List(filter), selected)
    val sort = draw("Shape.Sort", new Point(300, 50), new Point(400, 110))
    // The flow starts inside the filter at 140,80 and ends inside the sort at 310,80, which joins
    // them.
    val flow = draw("Tool.Flow", new Point(140, 80), new Point(310, 80)).asInstanceOf[DataFlowGO]
    assertSame(filter, flow.getStartGO())
    assertSame(sort, flow.getStopGO())

    // the selection tool is back: a click selects, a drag moves the selection
    click(350, 60)
    assertEquals(List(sort), selected)
    // Pressing inside the filter selects it and moves it by 40 and 20, so 50,50,150,110 becomes
    // 90,70,190,130.
    drag(new Point(80, 70), new Point(120, 90))
    assertEquals(List(filter), selected)
    assertEquals(new RectangleEx(90, 70, 190, 130), filter.asInstanceOf[FilterGO].getRect)
    // the bottom-right handle resizes
    drag(new Point(190, 130), new Point(240, 160))
    // Only the right and bottom edges follow the handle to 240,160.
    assertEquals(new RectangleEx(90, 70, 240, 160), filter.asInstanceOf[FilterGO].getRect)

    // Ctrl-Z undoes the resize and then the move, and the two Ctrl-Y presses redo both in order.
    key(KeyEvent.VK_Z)
    assertEquals(new RectangleEx(90, 70, 190, 130), filter.asInstanceOf[FilterGO].getRect)
    key(KeyEvent.VK_Z)
    assertEquals(new RectangleEx(50, 50, 150, 110), filter.asInstanceOf[FilterGO].getRect)
    key(KeyEvent.VK_Y)
    key(KeyEvent.VK_Y)
    assertEquals(new RectangleEx(90, 70, 240, 160), filter.asInstanceOf[FilterGO].getRect)

    // deleting a shape takes its flow with it; undo brings both back
    click(350, 60)
    key(KeyEvent.VK_DELETE, ctrl = false)
    // The flow ended on the deleted sort, so it is removed as well.
    assertFalse(shapes.contains(sort) || shapes.contains(flow))
    key(KeyEvent.VK_Z)
    assertTrue(shapes.contains(sort) && shapes.contains(flow))
    assertEquals(List(sort), selected)
    assertEquals(List.empty, warnings)
  }

  @Test def clipboardCarriesShapesAsXmlAndZoomScalesTheMouse(): Unit = onEdt {
    val filter = draw("Shape.Filter", new Point(50, 50), new Point(150, 110))
    filter.setText("big orders")
    click(80, 70)
    key(KeyEvent.VK_C)
    // Ctrl-C puts the selected filter on the system clipboard as XML text that names the shape
    // class and holds its text.
    val text = Toolkit.getDefaultToolkit.getSystemClipboard.getData(DataFlavor.stringFlavor).toString
    assertTrue(text.contains("FilterGO") && text.contains("big orders"), text)
    val before = shapes
    key(KeyEvent.VK_V)
    val pasted = shapes.diff(before)
    // Ctrl-V adds copies and selects them. Ctrl-X then removes them, and Ctrl-Z restores them.
    assertEquals(List("big orders"), pasted.collect { case f: FilterGO => f.getText })
    assertEquals(pasted, selected)
    key(KeyEvent.VK_X)
    assertFalse(shapes.exists(pasted.contains))
    key(KeyEvent.VK_Z)
    assertTrue(pasted.forall(shapes.contains))

    // at 200% a click at twice the diagram point hits the shape
    all(panel.getComponent).collectFirst { case c: JComboBox[?] => c }.get.setSelectedItem("200%")
    assertEquals(2048, canvas.getPreferredSize.width)
    // At 200%, mouse points are halved to diagram points. 900,900 maps to 450,450, where nothing
    // is hit and the selection clears, and 200,160 maps to 100,80 inside the filter.
    click(900, 900)
    assertEquals(List.empty, selected)
    click(200, 160)
    assertTrue(selected.forall(_.isInstanceOf[FilterGO]) && selected.size == 1, selected.toString)
  }

  @Test def eachShapeHasItsPopupMenu(): Unit = onEdt {
    val filter = draw("Shape.Filter", new Point(50, 50), new Point(150, 110))
    val sort = draw("Shape.Sort", new Point(300, 50), new Point(400, 110))
    val flow = draw("Tool.Flow", new Point(140, 80), new Point(310, 80))
    def popup(x: Int, y: Int): List[JMenuItem] = {
      // A right press flagged as popup trigger opens the menu. The shown popup is read as the head
      // of the menu selection path, then hidden.
      mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_MASK, popup = true)
      mouse(MouseEvent.MOUSE_RELEASED, x, y, InputEvent.BUTTON3_MASK)
      val menu = MenuSelectionManager.defaultManager.getSelectedPath.head.asInstanceOf[JPopupMenu]
      val items = menu.getSubElements.toList.collect { case i: JMenuItem => i }
      menu.setVisible(false)
      items
    }
    assertEquals(List("Properties", "View Output", "Delete"), popup(80, 70).map(_.getText))
    // 225,80 lies halfway along the flow from x 140 to 310, so the flow's own menu opens.
    val line = popup(225, 80)
    assertEquals(List("Properties...", "Delete", "Add node", "Delete node"), line.map(_.getText))
    // Add node gives the flow a third point.
    line(2).doClick()
    assertEquals(3, flow.asInstanceOf[DataFlowGO].getPoints.length)
    // Delete is the last item of the sort's menu, and removing the sort also removes its flow
    // while the filter stays.
    popup(350, 60).last.doClick()
    assertFalse(shapes.contains(sort))
    assertFalse(shapes.contains(flow))
    assertTrue(shapes.contains(filter))
  }
}
