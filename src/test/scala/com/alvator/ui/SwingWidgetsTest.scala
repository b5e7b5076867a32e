/*
 * Tests the designer's Swing widgets, building and driving most of them on the event thread
 * through onEdt. The companion supplies Pages, an in-memory INavigation for the navigation panel,
 * and cycling, which spots the throbber's thread by name. It also supplies find, a depth-first
 * component search, and waitFor, a polling wait. The throbber test keeps its checks off the event
 * thread so that waitFor can poll while the widget animates.
 */
package com.alvator.ui

import java.awt.{Component, Container}
import java.util.{Calendar, Date}
import java.awt.event.{ItemEvent, KeyEvent, MouseEvent, WindowEvent}
import javax.swing.{DefaultListModel, JButton, JFrame, JPanel, JTextField, KeyStroke}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.arch.worker.WorkerManager
import com.alvator.SwingTest.onEdt

/** Widgets the designer shows around its views: throbber, page navigator, date and unit fields. */
class SwingWidgetsTest {
  import SwingWidgetsTest._

  @Test def throbberCyclesWhileBusyAndStops(): Unit = {
    val frame = new JFrame
    // The frame is built and shown on the event thread, and onEdt hands the throbber back to the
    // test thread.
    val throbber = onEdt {
      val t = new Throbber(new WorkerManager)
      frame.add(t)
      frame.pack()
      frame.setVisible(true)
      t
    }
    try {
      assertEquals(16, throbber.getPreferredSize.width, "frames are loaded")
      // Two starts stand for two busy callers: the first stop must leave the thread running, and
      // only the second ends it.
      throbber.startInfiniteThrob()
      throbber.startInfiniteThrob()
      waitFor(throbber.m_LastUpdate > 0, "the throbber paints while busy")
      throbber.stopInfiniteThrob()
      assertTrue(cycling, "one caller is still busy")
      throbber.stopInfiniteThrob()
      waitFor(!cycling, "the last stop ends the cycling")
      val last = throbber.m_LastUpdate
      // After waiting 600 ms, a throbber that was still painting would have moved its last update
      // by at least 500.
      Thread.sleep(600)
      assertTrue(throbber.m_LastUpdate - last < 500, "no more frames after stopping")
    } finally onEdt(frame.dispose())
  }

  @Test def navigationPanelMovesBetweenPages(): Unit = onEdt {
    val nav = new Pages(5)
    val panel = new JNavigationPanel(nav)
    def button(tip: String) = find[JButton](panel, _.getToolTipText == tip)
    val goto = find[JTextField](panel, _ => true)

    assertFalse(button("Previous page").isEnabled)
    button("Next page").doClick()
    button("Next page").doClick()
    // Worked case: from page 1 of 5, two Next clicks reach page 3, and the text field follows.
    assertEquals((3, "3"), (nav.page, goto.getText))
    button("Last page").doClick()
    assertEquals(5, nav.page)
    assertFalse(button("Next page").isEnabled)
    goto.setText("2")
    goto.postActionEvent()
    assertEquals((2, "2"), (nav.page, goto.getText))
    goto.setText("9")
    goto.postActionEvent()
    // Pages.gotoPage(9) returns false with five pages, and the panel puts the current page number
    // back into the field.
    assertEquals((2, "2"), (nav.page, goto.getText), "out-of-range page is refused and the field restored")
    button("First page").doClick()
    assertEquals(1, nav.page)

    val empty = new JNavigationPanel(new Pages(0))
    // Pages(0) starts on page 0 with no pages, so the panel disables even the go-to field.
    assertFalse(find[JTextField](empty, _ => true).isEnabled, "no document: all controls off")
  }

  @Test def dateChooserKeepsTheChosenDate(): Unit = onEdt {
    val chooser = SwingFactory.newDateChooser("due")
    assertEquals("due", chooser.getName)
    val cal = Calendar.getInstance
    cal.set(2024, Calendar.MARCH, 15, 0, 0, 0)
    chooser.setDate(cal.getTime)
    val back = Calendar.getInstance
    back.setTime(chooser.getDate)
    assertEquals((2024, Calendar.MARCH, 15), (back.get(Calendar.YEAR), back.get(Calendar.MONTH), back.get(Calendar.DAY_OF_MONTH)))
  }

  @Test def unitFieldConvertsBetweenUnits(): Unit = onEdt {
    val field = new UnitField(UnitField.MEASURES, UnitField.INCHES)
    // Worked case: 2880 twips show as 2 inches, 50.8 millimetres (2 × 25.4) and 144 pixels, so one
    // pixel counts as 20 twips here; typing 10 pixels reads back as 200.
    field.setValue(Integer.valueOf(2880)) // twips
    assertEquals("2", field.m_Field.getText)
    field.setUnit(UnitField.MEASURES(UnitField.MILLIMETERS))
    assertEquals("50.8", field.m_Field.getText)
    field.setUnit(UnitField.MEASURES(UnitField.PIXELS))
    assertEquals("144", field.m_Field.getText)
    field.m_Field.setText("10")
    assertEquals(200, field.getIntValue, "typed pixels are read back in twips")

    val points = new UnitField(UnitField.PT_MEASURES, UnitField.POINTS)
    points.m_Field.setText("12")
    // A point also counts as 20 twips, so 12 reads back as 240.
    assertEquals(240, points.getIntValue)
    points.m_Field.setText("")
    assertNull(points.getValue, "an empty field has no value")
  }

  @Test def aUnitFieldOnPointUnitsMadeWhileInchesArePreferredShowsPoints(): Unit = onEdt {
    val preferred = UnitField.getPreferredUnits
    // The preferred unit is shared static state, so it is restored in finally for the other tests.
    UnitField.setPreferredUnits(UnitField.INCHES)
    try assertEquals("points", UnitField.newUnitField(UnitField.PT_MEASURES, "size").m_CurrentUnit.getName)
    finally UnitField.setPreferredUnits(preferred)
  }

  @Test def closingAPopupDialogByItsWindowCancelsIt(): Unit = onEdt {
    val dialog = new PopupDialogTemplate(null, "Pick") { protected def fillContentPanel(): Unit = () }
    dialog.setSelectedValue("chosen")
    // Closing through the window event clears the value set before, so callers see null as a
    // cancel.
    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING))
    assertNull(dialog.getSelectedValue)
  }

  @Test def comboFiresOneItemEventPairPerSelection(): Unit = onEdt {
    val combo = new ElxComboBox(Array[AnyRef]("a", "b"))
    combo.setSelectedItem("a")
    var events = List.empty[String]
    combo.addItemListener(e => events :+= (if (e.getStateChange == ItemEvent.SELECTED) "+" else "-") + e.getItem)
    combo.setSelectedItem("b")
    combo.setSelectedItem("x")
    combo.setSelectedItem("a")
    // Each change fires a deselect of the old item, then a select of the new one; "x" is not among
    // the combo's items, yet it is still accepted and reported.
    assertEquals(List("-a", "+b", "-b", "+x", "-x", "+a"), events)
  }

  @Test def multiColumnListDrawsItsItemsWithTheListRenderer(): Unit = onEdt {
    val list = new MultiColumnList(2)
    val items = new DefaultListModel[String]
    Seq("a", "b", "c").foreach(items.addElement)
    list.setModel(items)
    list.setCellRenderer(new LCellRenderer)
    val table = find[javax.swing.JTable](list, _ => true)
    // With two columns and three items there are 2 rows, and column 1, row 0 holds index 1 × 2 + 0
    // = 2, "c", so items fill each column downward before moving to the next.
    assertEquals("c", table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1).asInstanceOf[javax.swing.JLabel].getText)
  }

  @Test def tCellRendererHighlightsTheSelectedNodeAndCellBehindTheirWhiteText(): Unit = onEdt {
    val renderer = new TCellRenderer
    val tree = new javax.swing.JTree
    // A selected node and a selected cell each paint a corner colour that differs from their
    // component's background.
    assertNotEquals(tree.getBackground.getRGB, com.alvator.SwingTest.cornerOf(renderer.getTreeCellRendererComponent(tree, "a", true, false, true, 0, true), tree.getBackground))
    val table = new javax.swing.JTable(1, 1)
    assertNotEquals(table.getBackground.getRGB, com.alvator.SwingTest.cornerOf(renderer.getTableCellRendererComponent(table, "a", true, true, 0, 0), table.getBackground))
  }

  @Test def aClickTogglesAnItemButtonButNotItsLegendSample(): Unit = onEdt {
    val panel = new ItemSelectionPanel(java.util.List.of("a"), 1, 1, true)
    val selected = new java.util.HashSet[String]
    panel.initSelectedItems(selected)
    def click(b: ItemSelectionButton): Unit = {
      b.setSize(20, 20)
      for (id <- Seq(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED))
        // The button needs a size so that the press at (5, 5) lands inside it; a press followed by
        // a release counts as a click.
        b.dispatchEvent(new MouseEvent(b, id, 0L, 0, 5, 5, 1, false, MouseEvent.BUTTON1))
    }
    click(find[ItemSelectionButton](panel, _.getText == "a"))
    click(find[ItemSelectionButton](panel, _.getName == "selected-button"))
    // Clicking the item adds "a", while clicking the legend sample changes neither the set nor the
    // sample's selected state.
    assertEquals(java.util.Set.of("a"), selected)
    assertTrue(find[ItemSelectionButton](panel, _.getName == "selected-button").isSelected)
  }

  @Test def replacingTheCurrentTabSelectsAndMarksOnlyTheNewOne(): Unit = onEdt {
    class Tab extends JPanel with CurrentTab { var current = false; def setCurrent(b: Boolean): Unit = current = b }
    val pane = new ElxTabbedPane
    val (a, b, a2) = (new Tab, new Tab, new Tab)
    pane.addTab("a", a); pane.addTab("b", b)
    // A tab added under an existing title replaces that tab, becomes selected, and is the only one
    // marked current.
    pane.addTab("a", a2)
    assertSame(a2, pane.getSelectedComponent)
    assertEquals((false, true), (b.current, a2.current))
  }

  @Test def deleteKeyKeepsTheMinimumRows(): Unit = onEdt {
    val model = new DefaultListModel[String]; model.addElement("only")
    val list = new EditableList(model); list.setMinRows(1)
    var commands = List.empty[String]
    list.addActionListener(e => commands ::= e.getActionCommand)
    list.getList.setSelectedIndex(0)
    val delete = list.getList.getInputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0))
    // The Delete action is fetched through the list's input and action maps and run with a null
    // event; at the minimum of one row it fires no command.
    list.getList.getActionMap.get(delete).actionPerformed(null)
    assertEquals(Nil, commands)
  }
}

object SwingWidgetsTest {
  class Pages(count: Int) extends INavigation {
    /**
     * Page 0 stands for an empty document; otherwise pages run from 1 to count.
     */
    var page: Int = if (count > 0) 1 else 0
    def first(): Unit = page = 1
    /**
     * previous, next and gotoPage move only within 1 to count and return false otherwise, leaving
     * page unchanged.
     */
    def previous(): Boolean = page > 1 && { page -= 1; true }
    def next(): Boolean = page < count && { page += 1; true }
    def last(): Unit = page = count
    def gotoPage(n: Int): Boolean = n >= 1 && n <= count && { page = n; true }
    def getPageNo: Int = page
    def getPageCount: Int = count
  }

  /**
   * Looks among all the JVM's threads for a live one named InfiniteThrobber.
   */
  def cycling: Boolean = Thread.getAllStackTraces.keySet.toArray.exists {
    case t: Thread => t.getName == "InfiniteThrobber" && t.isAlive
    case _ => false
  }

  def find[T <: Component](root: Container, p: T => Boolean)(implicit ct: scala.reflect.ClassTag[T]): T = {
    def go(c: Component): Option[T] = c match {
      // A component of type T that fails p is still searched as a container; the first match in
      // pre-order wins, and finding none fails the test with AssertionError.
      case t: T if p(t) => Some(t)
      case k: Container => k.getComponents.iterator.map(go).collectFirst { case Some(x) => x }
      case _ => None
    }
    go(root).getOrElse(throw new AssertionError("no such component"))
  }

  def waitFor(cond: => Boolean, what: String): Unit = {
    // Polls every 20 ms for up to 5 seconds, then asserts once more so that a timeout fails with
    // the given message.
    val end = System.currentTimeMillis + 5000
    while (!cond && System.currentTimeMillis < end) Thread.sleep(20)
    assertTrue(cond, what)
  }
}
