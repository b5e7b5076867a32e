package com.alvator.wizard.sort

import javax.swing.{JComboBox, JFrame}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data2.{DataSchema, DataType}
import com.alvator.ensemble.canvas.SortNode
import com.alvator.i18n.{I18NComboBox, Name}
import com.alvator.SwingTest.{find, onEdt}

/**
 * The sort dialog offers the grouping of the chosen column's type (a date by year, month…, a
 * number by range, a string by substring) and OK writes the choice into the sort node.
 */
class SortDialogTest {

  @Test def groupingFollowsTheColumnTypeAndOkSetsTheNode(): Unit = onEdt {
    val schema = new DataSchema(false, Array("city", "day", "people"),
      Array(DataType.STRING, DataType.DATE, DataType.LONG))
    val node = new SortNode()
    node.setName("city")
    val dlg = new SortDialog(null: JFrame, "Sort", schema, node, false, false)
    try {
      val column = find[JComboBox[AnyRef]](dlg.getContentPane, "name-inner")
      val groupOn = find[I18NComboBox](dlg.getContentPane, "group-on")
      def offered = (0 until groupOn.getItemCount).map(groupOn.getItemAt(_).asInstanceOf[Name].getName).toList

      assertEquals(List("None", "Each Value", "All", "Substring"), offered)
      column.setSelectedItem("day")
      assertEquals(List("None", "Each Value", "All", "Year", "Quarter", "Month", "Week", "Day"), offered)
      column.setSelectedItem("people")
      assertTrue(offered.contains("Range"))

      groupOn.setSelectedIndex(offered.indexOf("Range"))
      dlg.ok()
      assertTrue(dlg.isOk)
      assertEquals("people", node.getName)
      assertEquals("Range", node.getGroupOn)
    } finally dlg.dispose()
  }

}
