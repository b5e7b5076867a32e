/*
 * Exercises the property sheet on the event thread with the stub beans from the companion object.
 * Each test gives a PropertyTable its beans and reads row labels through m_Model. It edits value
 * cells by sending synthetic mouse presses to m_Table, then commits with the cell editor's
 * stopCellEditing and checks the bean's values array. Row numbers shift when a group expands, so
 * each edit index is read against the label list asserted just before it. The last test checks
 * PropertyDialog's Apply, OK and Cancel against a tab that counts its commits.
 */
package com.alvator.ui.property

import java.awt.event.MouseEvent
import java.util.{Arrays, Locale, Set => JSet}
import javax.swing.{JFrame, JTextField}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.erd.reportdesigner.property.LocaleRenderer
import com.alvator.i18n.Name
import com.alvator.report2.raw.property.PropertyTypes
import com.alvator.property.{PropertyGroup, PropertyHolder, PropertyType}
import com.alvator.ui.TabComponent
import com.alvator.SwingTest.onEdt

/**
 * The property sheet as the designer uses it: a PropertyTable over beans (PropertyHolders), each
 * value edited by the renderer RendererFactory registers for its property type.
 */
class PropertyTableTest {
  import PropertyTableTest._

  @Test def showsTheBeanAndEditsThroughTheTypeRenderer(): Unit = onEdt {
    val bean = new Bean
    val table = new PropertyTable
    var changed: List[String] = Nil
    // Records the name of each changed property, newest first, so the test can see which commits
    // reached the listener.
    table.addPropertyTableListener((name, _) => changed ::= name.getName)
    table.setPropertyHolders(Arrays.asList(bean))

    // groups come from the label before the first dot, rows are sorted by label
    assertEquals(List("Font", "Name", "Visible"), labels(table))
    // Row 0 is the Font group. Expanding it inserts Font.Size at row 1 and moves Name to row 2.
    expand(table, 0)
    assertEquals(List("Font", "Font.Size", "Name", "Visible"), labels(table))

    // the Name row is edited in the StringRenderer text field
    val nameField = edit(table, 2).asInstanceOf[StringRenderer]
    assertEquals("Report", nameField.getText)
    nameField.setText("Invoice")
    // Committing through the cell editor writes the text into the bean's index 0 and notifies the
    // listener once.
    table.m_Table.getCellEditor.stopCellEditing()
    assertEquals("Invoice", bean.values(0))
    assertEquals(List("Name"), changed)

    // the Integer row uses IntegerRenderer; text that is not a number keeps the old value
    val sizeField = edit(table, 1).asInstanceOf[IntegerRenderer]
    sizeField.setText("14")
    table.m_Table.getCellEditor.stopCellEditing()
    assertEquals(14, bean.values(1))
    // "14pt" is not an integer, so the stored value stays 14. The edit still ends, as the
    // isEditing check after it shows.
    edit(table, 1).asInstanceOf[IntegerRenderer].setText("14pt")
    table.m_Table.getCellEditor.stopCellEditing()
    assertEquals(14, bean.values(1))
    assertFalse(table.isEditing)
  }

  @Test def severalBeansShowOnlyTheirCommonPropertiesAndAreEditedTogether(): Unit = onEdt {
    val a = new Bean
    // A count of 2 hides Visible, the property at index 2. The table then lists only the
    // properties both beans have.
    val b = new Bean { override def getPropertyCount: Int = 2 } // Name and Font.Size only
    val table = new PropertyTable
    table.setPropertyHolders(Arrays.asList(a, b))
    expand(table, 0)
    assertEquals(List("Font", "Font.Size", "Name"), labels(table))
    val field = edit(table, 2).asInstanceOf[JTextField]
    field.setText("Both")
    // One commit writes the value into both beans.
    table.m_Table.getCellEditor.stopCellEditing()
    assertEquals("Both", a.values(0))
    assertEquals("Both", b.values(0))
  }

  @Test def aLocaleRowEndsNoEditWhenDrawnAndCommitsThePickedLocale(): Unit = onEdt {
    // Registers LocaleRenderer for the locale type before the table is built, so the Locale row is
    // edited with it.
    RendererFactory.addRenderer(PropertyTypes.LOCALE, classOf[LocaleRenderer])
    val bean = new Bean {
      // Index 2 becomes a Locale property in place of Visible. The rows are Font, Locale and Name,
      // with Font collapsed.
      override def getPropertyName(i: Int): Name = if (i == 2) new Name("Locale") else super.getPropertyName(i)
      override def getPropertyType(i: Int): PropertyType = if (i == 2) PropertyTypes.LOCALE else super.getPropertyType(i)
    }
    bean.values(2) = Locale.FRANCE
    val table = new PropertyTable
    table.setPropertyHolders(Arrays.asList(bean))
    table.m_Table.setSize(400, 400)
    assertEquals(List("Font", "Locale", "Name"), labels(table))
    edit(table, 2)
    // Draws the Locale cell at row 1 while the Name cell at row 2 is being edited. That drawing
    // must not end the open edit.
    table.m_Table.prepareRenderer(table.m_Model.getCellRenderer(1, 1), 1, 1)
    assertTrue(table.isEditing, "drawing the locale row leaves the name edit open")
    table.m_Table.getCellEditor.stopCellEditing()
    val combo = edit(table, 1).asInstanceOf[LocaleRenderer]
    assertTrue(table.isEditing)
    // Picking an item both stores the locale in the bean and ends editing, without any
    // stopCellEditing call.
    combo.setSelectedItem(Locale.GERMANY)
    assertEquals((Locale.GERMANY, false), (bean.values(2), table.isEditing), "a picked locale is committed")
  }

  @Test def readOnlyTableRefusesEditing(): Unit = onEdt {
    val table = new PropertyTable
    table.setPropertyHolders(Arrays.asList(new Bean))
    table.setReadOnly(true)
    // Once the table is read-only, editCellAt refuses even a click inside the value cell.
    assertFalse(table.m_Table.editCellAt(1, 1, click(table, 1, 1)))
  }

  @Test def dialogCommitsTabsOnApplyAndOkButNotOnCancel(): Unit = onEdt {
    var repaints = 0
    val dlg = new PropertyDialog(new JFrame, false, "Properties", () => repaints += 1)
    val tab = new Tab
    dlg.addTab(tab)
    dlg.performApply()
    // Apply calls the tab's performFinish once and runs the repaint callback once.
    assertEquals((1, 1), (tab.finished, repaints))
    assertTrue(dlg.isFinished)
    dlg.performFinish()
    assertEquals(2, tab.finished)

    // A read-only dialog with no repaint callback: the title gains a suffix and added tabs are
    // disabled.
    val other = new PropertyDialog(new JFrame, true, "Properties", null)
    val tab2 = new Tab
    other.addTab(tab2)
    assertEquals("Properties (read only)", other.getTitle)
    assertFalse(tab2.isEnabled)
    // Cancel commits no tab and leaves the dialog unfinished.
    other.performCancel()
    assertEquals(0, tab2.finished)
    assertFalse(other.isFinished)
  }
}

object PropertyTableTest {
  /**
   * Parallel to Bean's values: the property at index i is named Names(i) and has type Types(i).
   */
  val Names = Array(new Name("Name"), new Name("Font.Size"), new Name("Visible"))
  val Types = Array(PropertyType.STRING, PropertyType.INTEGER, PropertyType.BOOLEAN)

  /**
   * The table reads and writes the values array directly, and every value counts as local.
   * Subclasses narrow the count or swap one property.
   */
  class Bean extends PropertyHolder {
    val values: Array[AnyRef] = Array("Report", Integer.valueOf(10), java.lang.Boolean.TRUE)
    def getPropertyCount: Int = 3
    def getPropertyName(i: Int): Name = Names(i)
    def getPropertyType(i: Int): PropertyType = Types(i)
    def getPropertyValue(i: Int): AnyRef = values(i)
    def setPropertyValue(i: Int, v: AnyRef): Unit = values(i) = v
    def isLocalPropertyValue(i: Int): Boolean = true
  }

  /**
   * Counts performFinish calls so the dialog test can tell how often the tab was committed.
   */
  class Tab extends TabComponent {
    var finished = 0
    override def getName: String = "Tab"
    def getMessage: String = "message"
    def performFinish(): Unit = finished += 1
  }

  /**
   * Lists the column 0 label of each visible row in display order. Children of a collapsed group
   * do not appear.
   */
  def labels(t: PropertyTable): List[String] =
    (0 until t.m_Model.getRowCount).map(r => t.m_Model.getValueAt(r, 0).getLabel).toList

  /**
   * Builds a single-click press two pixels inside the top-left corner of the cell rectangle,
   * spacing included.
   */
  def click(t: PropertyTable, row: Int, col: Int): MouseEvent = {
    val r = t.m_Table.getCellRect(row, col, true)
    new MouseEvent(t.m_Table, MouseEvent.MOUSE_PRESSED, 0L, 0, r.x + 2, r.y + 2, 1, false)
  }

  /** Clicks the name cell of a group row, which expands or collapses it. */
  def expand(t: PropertyTable, row: Int): Unit = {
    // Fails unless the row is a group, since only a group's name cell toggles.
    assertTrue(t.m_Model.getValueAt(row, 0).isInstanceOf[PropertyGroup])
    t.m_Table.setSize(400, 400)
    t.m_Table.dispatchEvent(click(t, row, 0))
  }

  /** Starts editing the value cell with a mouse click and returns the editor component. */
  def edit(t: PropertyTable, row: Int): java.awt.Component = {
    // Fails the test if the click does not start editing. The returned component is the editor the
    // row's type renderer supplied.
    assertTrue(t.m_Table.editCellAt(row, 1, click(t, row, 1)))
    t.m_Table.getEditorComponent
  }
}
