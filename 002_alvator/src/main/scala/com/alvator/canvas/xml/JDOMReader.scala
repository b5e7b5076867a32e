package com.alvator.canvas.xml

import java.util

import com.alvator.canvas.graph.{Node, RelType}
import org.jdom.Element

import scala.jdk.CollectionConverters._

/**
 * Reads the nodes JDOMWriter wrote, new objects linked as the originals were. The aliases map an
 * old class name to the class to build instead; only subclasses of Node are built.
 */
class JDOMReader(root: Element, aliases: util.HashMap[AnyRef, AnyRef]) {
  import JDOMWriter._

  /** The nodes in the order written (relationships are not among them). */
  def readNodes: Array[Node] = {
    val byId = new util.HashMap[String, Node]
    val nodes = for (e <- children(root, NODE)) yield {
      val n = newNode(e.getAttributeValue(CLASS))
      for (p <- children(e, PROPERTY))
        n.setProperty(p.getAttributeValue(NAME), p.getAttributeValue(VALUE))
      readUserProperties(e, n)
      byId.put(e.getAttributeValue(ID), n)
      n
    }
    for (e <- children(root, REL)) {
      val from = byId.get(e.getAttributeValue(FROM))
      val to = byId.get(e.getAttributeValue(TO))
      if (from != null && to != null) {
        val r = from.connectTo(to, RelType.valueOf(e.getAttributeValue(TYPE)))
        readUserProperties(e, r)
      }
    }
    nodes.toArray
  }

  private def newNode(className: String): Node = {
    val name = Option(aliases.get(className)).map(_.toString).getOrElse(className)
    val cls = Class.forName(name, false, getClass.getClassLoader)
    if (!classOf[Node].isAssignableFrom(cls))
      throw new IllegalArgumentException(s"Not a diagram node: $name")
    cls.getDeclaredConstructor().newInstance().asInstanceOf[Node]
  }

  private def readUserProperties(e: Element, n: Node): Unit =
    for (u <- children(e, USER))
      n.setUserProperty(u.getAttributeValue(NAME), u.getAttributeValue(VALUE))

  private def children(e: Element, name: String): List[Element] =
    e.getChildren(name).asScala.toList.map(_.asInstanceOf[Element])
}
