/*
 * Builds CompositeDiagram graphs by hand, from placed nodes and DataFlowGO links, to check SubGO.
 * Its input is the node whose flow reaches it, its schema is that of the OutputGO inside its
 * SubCompositeDiagram, and a new sub-diagram replaces the old one. It also checks how
 * CubeBuilder.loadUserProperty pads a stored setting up to a wanted count with a default.
 */
package com.alvator.ensemble.canvas.sub

import java.awt.Point

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.canvas.geometry.RectangleEx
import com.alvator.canvas.graph.RelType
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.ensemble.canvas.{CompositeDiagram, DataFlowGO, InOutGO}
import com.alvator.ensemble.ds.builders.CubeBuilder

/** A sub-flow node: its diagram's input node passes what reaches the node, its output node gives the node's schema. */
class SubFlowTest {
  private val schema = new DataSchema(true, Array("order", "amount"), Array(DataType.LONG, DataType.LONG))

  /**
   * A node with one out port and a fixed schema of order and amount.
   */
  private class Source extends InOutGO {
    addOut("out", "", 0.5)
    override def getSchema: DataSchema = schema
  }

  /**
   * Gives the node a 100 by 60 rectangle at x and makes the diagram own it.
   */
  private def place[T <: InOutGO](d: CompositeDiagram, go: T, x: Int): T = {
    go.setRect(new RectangleEx(x, 0, x + 100, 60))
    d.connectTo(go, RelType.Owns)
    go
  }

  private def flow(d: CompositeDiagram, from: InOutGO, to: InOutGO): Unit = {
    val f = new DataFlowGO
    d.connectTo(f, RelType.Owns)
    // The flow runs from the right edge of from to the left edge of to, both at mid-height 30, so
    // each end falls on a node.
    f.setStart(from, new Point(from.getUnsafeRect.right, 30))
    f.setStop(to, new Point(to.getUnsafeRect.left, 30))
  }

  @Test def theSubDiagramShapesTheNodesOutput(): Unit = {
    val d = new CompositeDiagram()
    val source = place(d, new Source, 0)
    val sub = place(d, new SubGO, 200)
    assertNull(sub.getIn)
    assertNull(sub.getSchema, "no diagram yet")
    flow(d, source, sub)
    assertSame(source, sub.getIn)

    val inner = new SubCompositeDiagram(null, "SubEnsemble")
    sub.setSubDiagram(inner)
    assertSame(inner, sub.getSubDiagram)
    assertSame(sub, inner.getSubGO)
    val in = place(inner, new InputGO, 0)
    val out = place(inner, new OutputGO, 200)
    assertNull(sub.getSchema, "nothing reaches the output")
    flow(inner, in, out)
    // The input node inside passes on the schema that reaches the SubGO from the source.
    assertEquals(Seq("order", "amount"), in.getSchema.getColumnNames.toSeq)
    out.setUserProperty("Output_Discard", "order")
    // Discarding order at the output node leaves amount as the SubGO's schema.
    assertEquals(Seq("amount"), sub.getSchema.getColumnNames.toSeq)
    // a new diagram replaces the old one
    sub.setSubDiagram(new SubCompositeDiagram(null, "Other"))
    assertNotSame(inner, sub.getSubDiagram)
    // After replacement the SubGO owns a single relation, the new diagram.
    assertEquals(1, sub.getOutRelCol(RelType.Owns).size)
  }

  @Test def cubeSettingsFallBackToTheirDefault(): Unit = {
    val go = new Source
    // Values are separated by ##. Two are given here, and the default Ascending fills the count of
    // 4. A property never set gives the default the full count of times.
    go.setUserProperty("Cube_Row_Sort", "Descending##Ascending")
    assertArrayEquals(Array[AnyRef]("Descending", "Ascending", "Ascending", "Ascending"),
      CubeBuilder.loadUserProperty(go, "Cube_Row_Sort", "Ascending", 4).asInstanceOf[Array[AnyRef]])
    assertArrayEquals(Array[AnyRef]("Yes", "Yes"),
      CubeBuilder.loadUserProperty(go, "Cube_Row_ShowTotals", "Yes", 2).asInstanceOf[Array[AnyRef]])
  }
}
