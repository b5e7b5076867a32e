/*
 * Checks the row layout of three dialogs on the event thread: the sort dialog with its group field
 * hidden, the XML column dialog, and the record dialog's OK and Cancel buttons. Components are
 * looked up by name in each content pane, and the helper below compares vertical bounds so that a
 * later row must start at or below the bottom edge of the row above. All three dialogs are
 * disposed in the finally block, even when an assertion fails.
 */
package com.alvator.wizard.datasource

import java.awt.Component
import javax.swing.JFrame

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data2.{DataSchema, DataType}
import com.alvator.ensemble.canvas.SortNode
import com.alvator.SwingTest.{find, onEdt}
import com.alvator.wizard.datasource.tabular.{Record, RecordDialog}
import com.alvator.wizard.datasource.xml.XMLSchemaPanel

/**
 * Dialogs laid out by rows: a row below a hidden field, rows below a row the dialog leaves out,
 * and buttons kept at the right edge all stay below the rows above and inside the dialog.
 */
class DialogLayoutTest {
  /**
   * c counts as below when its top is at or past above's bottom edge, so touching edges pass:
   * above at y 10 with height 20 ends at 30, so c at 30 passes and c at 29 fails.
   */
  private def below(c: Component, above: Component): Unit =
    assertTrue(c.getY >= above.getY + above.getHeight, s"${c.getName} at ${c.getY} overlaps ${above.getName} ending at ${above.getY + above.getHeight}")

  @Test def rowsStayBelowTheRowsAboveAndButtonsInside(): Unit = onEdt {
    val schema = new DataSchema(false, Array("city", "people"), Array(DataType.STRING, DataType.LONG))
    val node = new SortNode()
    node.setName("city")
    // With grouping set to "None", the test expects the group-data field to be hidden, and the
    // field row must still clear the group-on row.
    node.setGroupOn("None")
    val sort = new com.alvator.wizard.sort.SortDialog(null: JFrame, "Sort", schema, node, false, false)
    val xml = new XMLSchemaPanel.XMLColumnDialog(null, "Column", new XMLSchemaPanel.XMLSchemaColumn)
    val record = new RecordDialog(null, "Add record", schema, new Record)
    try {
      // validate lays out the components before their bounds are read, so the y values compared
      // below are real positions.
      sort.validate()
      val pane = sort.getContentPane
      assertFalse(find[Component](pane, "group-data").isVisible)
      below(find[Component](pane, "field"), find[Component](pane, "group-on"))

      xml.validate()
      val x = xml.getContentPane
      below(find[Component](x, "xpath"), find[Component](x, "data-type"))
      below(find[Component](x, "merge"), find[Component](x, "xpath"))

      val ok = find[Component](record.getContentPane, "SwingFactory.Ok")
      val cancel = find[Component](record.getContentPane, "SwingFactory.Cancel")
      // OK must start at x 0 or more and end at or before Cancel's left edge, so the two buttons
      // never overlap.
      assertTrue(ok.getX >= 0 && ok.getX + ok.getWidth <= cancel.getX, s"OK at ${ok.getBounds}, Cancel at ${cancel.getBounds}")
      // Cancel's right edge may not pass the width of the buttons' parent, so both buttons stay
      // inside the dialog.
      assertTrue(cancel.getX + cancel.getWidth <= ok.getParent.getWidth, s"Cancel at ${cancel.getBounds} in ${ok.getParent.getWidth}")
    } finally { sort.dispose(); xml.dispose(); record.dispose() }
  }
}
