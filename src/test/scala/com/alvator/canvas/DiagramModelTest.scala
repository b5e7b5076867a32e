package com.alvator.canvas

import java.awt.Point
import java.io.{StringReader, StringWriter}

import com.alvator.canvas.corego.{Diagram, GO, ParentGO, PolylineConnectorGO, RectGO}
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.canvas.graph.{Node, RelType}
import com.alvator.canvas.xml.{JDOMReader, JDOMWriter}
import org.jdom.input.SAXBuilder
import org.jdom.output.{Format, XMLOutputter}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.jdk.CollectionConverters._

/**
 * The diagram model the canvas edits: shapes owned by a diagram, a connector between two of them,
 * deletion with undo (DeleteCmd disconnects the delete set, undo reconnects it) and the clipboard
 * XML of XmlExtras (JDOMWriter out, JDOMReader back in).
 */
class DiagramModelTest {

  private def rect(d: Diagram, l: Int, t: Int): RectGO = {
    val go = new RectGO
    go.setRect(new RectangleEx(l, t, l + 100, t + 60))
    d.connectTo(go, RelType.Owns)
    go
  }

  private def connect(d: Diagram, a: GO, b: GO): PolylineConnectorGO = {
    val c = new PolylineConnectorGO
    d.connectTo(c, RelType.Owns)
    c.setStart(a, a.snapToEdge(new Point(300, 30)))
    c.setStop(b, b.snapToEdge(new Point(0, 230)))
    c
  }

  @Test def connectorEndsFollowTheirShapes(): Unit = {
    val d = new Diagram
    val a = rect(d, 0, 0)
    val b = rect(d, 0, 200)
    val c = connect(d, a, b)
    assertEquals(new Point(100, 30), c.getStart.getPoint)
    assertEquals(new Point(0, 230), c.getStop.getPoint)
    assertSame(a, c.getStartGO())
    // moving a shape carries the end with it; resizing keeps it on the same edge
    a.getUnsafeRect.move(50, 10)
    assertEquals(new Point(150, 40), c.getPoints.head)
    a.getUnsafeRect.right += 100
    assertEquals(250, c.getUnsafePoints.head.x)
    // the shape repaints the connector, so its repaint area reaches the line
    assertEquals(List(c), a.getOutRelCol(RelType.Repaints).getTargetElements.asScala.toList)
  }

  @Test def deleteAndUndoRestoreTheDiagram(): Unit = {
    val d = new Diagram
    val parent = new ParentGO
    parent.setRect(new RectangleEx(0, 0, 400, 400))
    d.connectTo(parent, RelType.Owns)
    val a = rect(d, 10, 10)
    parent.connectTo(a, RelType.Contains)
    val b = rect(d, 500, 500)
    val c = connect(d, a, b)
    assertSame(parent, a.getParentGO)
    assertSame(d, b.getParentGO)

    val deleted = new java.util.HashSet[Node]
    parent.buildDeleteSet(deleted)
    // the parent takes its contained shape and that shape's connector with it
    assertEquals(Set[Node](parent, a, c), deleted.asScala.toSet)
    deleted.asScala.foreach(_.disconnect())
    assertEquals(List(b), d.shapes.asScala.toList)
    assertTrue(b.getOutRelCol(RelType.Repaints).getTargetElements.isEmpty)
    deleted.asScala.foreach(_.reconnect())
    assertEquals(Set[GO](parent, a, b, c), d.shapes.asScala.toSet)
    assertEquals(List(c), b.getOutRelCol(RelType.Repaints).getTargetElements.asScala.toList)
    assertSame(d, c.getDiagram)
  }

  @Test def clipboardXmlCopiesShapesAndTheirConnector(): Unit = {
    val d = new Diagram
    val a = rect(d, 0, 0)
    val b = rect(d, 0, 200)
    a.setText("Sales")
    a.setUserProperty("DataSource", "/data/sales.ds")
    val c = connect(d, a, b)
    c.setUnsafePoints(Array(new Point(100, 30), new Point(150, 30), new Point(150, 230), new Point(0, 230)))

    val w = new JDOMWriter
    List(a, b, c).foreach(w.writeNode)
    w.close()
    val out = new StringWriter
    new XMLOutputter(Format.getCompactFormat).output(w.getRoot, out)

    val root = new SAXBuilder().build(new StringReader(out.toString)).getRootElement
    val nodes = new JDOMReader(root, new java.util.HashMap[AnyRef, AnyRef]).readNodes
    assertEquals(3, nodes.length)
    val List(a2: RectGO, b2: RectGO, c2: PolylineConnectorGO) = nodes.toList: @unchecked
    // nothing owns the copies: they are pasted as top-level shapes
    assertTrue(nodes.forall(_.getInRelationship(RelType.Owns) == null))
    assertEquals(a.getRect, a2.getRect)
    assertEquals("Sales", a2.getText)
    assertEquals("/data/sales.ds", a2.getUserProperty("DataSource"))
    assertSame(a2, c2.getStartGO())
    assertSame(b2, c2.getStopGO())
    assertEquals(c.getPoints.toList, c2.getPoints.toList)
    b2.getUnsafeRect.move(20, 0)
    assertEquals(new Point(20, 230), c2.getPoints.last)
  }

  @Test def clipboardRefusesClassesThatAreNotDiagramNodes(): Unit = {
    val root = new SAXBuilder().build(new StringReader(
      "<nodes><node id='1' class='java.lang.Thread'/></nodes>")).getRootElement
    assertThrows(classOf[IllegalArgumentException], () => new JDOMReader(root, new java.util.HashMap[AnyRef, AnyRef]).readNodes)
  }
}
