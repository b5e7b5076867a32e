/*
 * Builds a five-row sales table and wraps it in a cube data source with Region on the rows, Year
 * on the columns and summed Sales as the measure. It then shows that source in a BasicCubeCanvas
 * inside a visible frame, creating the window on the event thread. The checks read the canvas's
 * data sheet for headers with their total titles and poll until all nine cells are filled before
 * comparing the sums. The frame is disposed in a finally block even when a check fails.
 */
package com.alvator.ensemble.cube

import javax.swing.{JFrame, SwingUtilities}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data2.{DataRecord, DataTable, DataType, DefaultPushContext, SchemaBuilder}
import com.alvator.data2.function.Sum
import com.alvator.data2.olap.{Cube, CubeDataSource, Dimension, IDimension, Level, Measure}

/** A cube over a small table (sales by region and year) shown in the canvas of the cube viewer. */
class BasicCubeCanvasTest {
  @Test def showsTheSumsPerRegionAndYearWithTotals(): Unit = {
    val sb = new SchemaBuilder(true)
    sb.add("Region", DataType.STRING); sb.add("Year", DataType.LONG); sb.add("Sales", DataType.DOUBLE)
    val schema = sb.getSchema
    // The two East/2020 rows add up to 11.0 in one cell, and the grand total is 10 + 20 + 5 + 7 +
    // 1 = 43.
    val rows = Seq(("East", 2020L, 10.0), ("East", 2021L, 20.0), ("West", 2020L, 5.0), ("West", 2021L, 7.0), ("East", 2020L, 1.0))
    val table = new DataTable("sales", schema,
      rows.map((r, y, s) => new DataRecord(schema, Array[AnyRef](r, Long.box(y), Double.box(s)))).toArray)
    val cube = new Cube(table)
    def dim(name: String): Array[IDimension] = Array(new Dimension(new Level(name, "Ascending", "Each Value", null, null)))
    val sum = new Sum(); sum.setDataType(DataType.DOUBLE)
    // The 2 matches Sales' position in the schema (Region, Year, Sales), so Sum adds the Sales
    // values.
    val src = new CubeDataSource("sales", cube, dim("Region"), dim("Year"), Array(new Measure("Sales", 2, sum, null)))
    src.setRowTitle("All regions"); src.setColumnTitle("All years"); src.setKeepRecords(true)

    var canvas: BasicCubeCanvas = null
    var frame: JFrame = null
    SwingUtilities.invokeAndWait { () =>
      canvas = new BasicCubeCanvas(new DefaultPushContext(), src, new DefaultCubePresentation())
      frame = new JFrame("cube"); frame.getContentPane.add(canvas); frame.setSize(600, 400); frame.setVisible(true)
    }
    try {
      val sheet = canvas.getDataSheet
      assertEquals(3, sheet.getRowCount)     // East, West, their total
      assertEquals(3, sheet.getColumnCount)  // 2020, 2021, their total
      assertEquals(Seq("East", "West", "All regions"), (0 until 3).map(sheet.getRowHeader.getNodeAtRow(_).getName))
      assertEquals(Seq("2020", "2021", "All years"), (0 until 3).map(sheet.getColumnHeader.getNodeAtColumn(_).getName))
      // Rows are East, West and total; columns are 2020, 2021 and total. For example, the East
      // total is 11 + 20 = 31 and the 2021 total is 20 + 7 = 27.
      val expected = Seq(Seq(11.0, 20.0, 31.0), Seq(5.0, 7.0, 12.0), Seq(16.0, 27.0, 43.0))
      def values = (0 until 3).map(r => (0 until 3).map(c => sheet.getValueAt(r, c)))
      val until = System.currentTimeMillis + 5000
      // The cells can fill in after the canvas is built, so this polls every 20 ms for up to 5
      // seconds while any cell is still null. After the deadline the comparison runs anyway.
      while (values.flatten.contains(null) && System.currentTimeMillis < until) Thread.sleep(20)
      assertEquals(expected, values.map(_.map(_.asInstanceOf[Number].doubleValue)))
      assertTrue(canvas.getRowHeader.getComponentCount > 0 && canvas.getColumnHeader.getComponentCount > 0)
    } finally SwingUtilities.invokeAndWait(() => frame.dispose())
  }
}
