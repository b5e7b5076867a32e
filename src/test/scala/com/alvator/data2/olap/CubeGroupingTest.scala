/*
 * Builds a Cube over five country, city and amount records and checks CubeGrouping. The levels of
 * a hierarchy become nested tree nodes, sorted as each Level asks. Each node's TreeIndex selects
 * its records for an aggregate, and intersecting two nodes' indexes gives the records of a cell. A
 * level naming a column that is not in the schema is refused when the grouping is built.
 */
package com.alvator.data2.olap

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data2.{DataRecord, DataTable, DataType, SchemaBuilder}
import com.alvator.data2.function.{Count, Sum}

/** Records grouped on the levels of a hierarchy, each node aggregating its records. */
class CubeGroupingTest {
  private val schema = { val sb = new SchemaBuilder(true); sb.add("Country", DataType.STRING); sb.add("City", DataType.STRING); sb.add("Amount", DataType.LONG); sb.getSchema }
  /**
   * Each tuple becomes a DataRecord, with the amount boxed to a java.lang.Long to match the LONG
   * column.
   */
  private val cube = new Cube(new DataTable("t", schema, Seq(("FR", "Paris", 3L), ("DE", "Berlin", 4L), ("FR", "Lyon", 5L), ("FR", "Paris", 6L), ("DE", "Bonn", 1L))
    .map((a, b, c) => new DataRecord(schema, Array[AnyRef](a, b, Long.box(c)))).toArray))

  /**
   * A fresh instance from newInstance keeps each total separate. The index applies it to column 2,
   * Amount, over the node's records, then the result is read.
   */
  private def total(node: TreeNode, f: com.alvator.data2.function.Function): AnyRef = {
    val fn = f.newInstance(); node.getTreeIndex.apply(fn, cube.getRecords, 2); fn.getResult
  }

  @Test def levelsNestInSortOrderAndNodesAggregateTheirRecords(): Unit = {
    val h = new Hierarchy("Place")
    h.addLevel(new Level("Country", "Descending", "Each Value", null, null))
    h.addLevel(new Level("City", "Ascending", "Each Value", null, null))
    val g = new CubeGrouping(cube, Array[IDimension](h), "World", true)
    // Two levels under the root give depth 3. With Country descending, FR comes before DE.
    assertEquals(2, g.getLevelCount); assertEquals(3, g.getDepth)
    val countries = g.getRoot.getChildren
    assertEquals(Seq("FR", "DE"), (0 until 2).map(countries.get(_).getName))
    val fr = countries.get(0)
    assertEquals(Seq("Lyon", "Paris"), (0 until 2).map(fr.getChildren.get(_).getName))
    assertTrue(fr.isShowTotals); assertTrue(fr.getChildren.get(1).isLeaf)
    // The path runs from the root down, so its last two entries are Paris at depth 2 and FR at
    // depth 1.
    assertEquals(Seq(2, 1), fr.getChildren.get(1).getPath.toSeq.map(_.getDepth).reverse.take(2))
    val sum = new Sum(); sum.setDataType(DataType.LONG)
    // Paris sums 3 + 6 = 9. FR adds Lyon's 5 for 14, the root holds all five amounts for 19, and
    // DE holds two records.
    assertEquals(9L, total(fr.getChildren.get(1), sum).asInstanceOf[Number].longValue) // Paris
    assertEquals(14L, total(fr, sum).asInstanceOf[Number].longValue)
    assertEquals(19L, total(g.getRoot, sum).asInstanceOf[Number].longValue)
    assertEquals(2L, total(countries.get(1), new Count()).asInstanceOf[Number].longValue)
    // a cell is the intersection of its row and column records
    val byCity = new CubeGrouping(cube, Array[IDimension](new Dimension(new Level("City", "Ascending", "Each Value", null, null))), "", false)
    // Cities in ascending order are Berlin, Bonn, Lyon and Paris, so Paris is at index 3.
    val paris = byCity.getRoot.getChildren.get(3)
    assertEquals("Paris", paris.getName)
    // FR and Paris share the two Paris records, while DE and Paris share none.
    assertEquals(2, fr.getTreeIndex.intersection(paris.getTreeIndex).collect(cube.getRecords, 2).length)
    assertEquals(0, countries.get(1).getTreeIndex.intersection(paris.getTreeIndex).collect(cube.getRecords, 2).length)
    assertFalse(byCity.getRoot.isShowTotals)
  }

  @Test def aMissingLevelColumnIsRefused(): Unit = {
    val ex = assertThrows(classOf[IllegalStateException], () =>
      new CubeGrouping(cube, Array[IDimension](new Dimension(new Level("Town", "Ascending", null, null, null))), "", true))
    assertTrue(ex.getMessage.contains("Town"))
  }
}
