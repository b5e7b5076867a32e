package com.alvator.canvas.xml

import java.util

import com.alvator.canvas.graph.{Node, RelType, Relationship}
import org.jdom.Element

import scala.jdk.CollectionConverters._

/**
 * Writes diagram nodes as XML: one <node> element per node (its class, getProperties and user
 * properties), then, on close, one <rel> element for every relationship whose two ends were both
 * written. Writing a node writes the nodes it owns (RelType.Owns) with it.
 *
 * {{{
 * <nodes>
 *   <node id="1" class="..."><property name="rect" value="10,10,110,70"/><user name="k" value="v"/></node>
 *   <rel type="Owns" from="1" to="2"><user .../></rel>
 * </nodes>
 * }}}
 */
class JDOMWriter {
  private val root = new Element(JDOMWriter.NODES)
  private val ids = new util.IdentityHashMap[Node, String]
  private val order = new util.ArrayList[Node]
  private var closed = false

  def writeNode(n: Node): Unit = {
    if (!ids.containsKey(n)) {
      ids.put(n, String.valueOf(ids.size + 1))
      order.add(n)
      val e = new Element(JDOMWriter.NODE)
      e.setAttribute(JDOMWriter.ID, ids.get(n))
      e.setAttribute(JDOMWriter.CLASS, n.getClass.getName)
      for ((k, v) <- n.getProperties.asScala if v != null)
        e.addContent(entry(JDOMWriter.PROPERTY, k, v))
      writeUserProperties(e, n)
      root.addContent(e)
      n.getOutRelCol(RelType.Owns).getTargetElements.asScala.foreach(writeNode)
    }
  }

  /** Adds the relationships between the nodes written; nothing can be written after. */
  def close(): Unit = {
    if (!closed) {
      closed = true
      for (n <- order.asScala; r <- n.getOutRelationships.asScala if ids.containsKey(r.getTarget)) {
        val e = new Element(JDOMWriter.REL)
        e.setAttribute(JDOMWriter.TYPE, r.getRelType.name)
        e.setAttribute(JDOMWriter.FROM, ids.get(n))
        e.setAttribute(JDOMWriter.TO, ids.get(r.getTarget))
        writeUserProperties(e, r)
        root.addContent(e)
      }
    }
  }

  def getRoot: Element = root

  private def writeUserProperties(e: Element, n: Node): Unit =
    for ((k, v) <- n.getUserProperties.asScala if v != null)
      e.addContent(entry(JDOMWriter.USER, k, v))

  private def entry(tag: String, name: String, value: String): Element = {
    val e = new Element(tag)
    e.setAttribute(JDOMWriter.NAME, name)
    e.setAttribute(JDOMWriter.VALUE, value)
    e
  }
}

object JDOMWriter {
  val NODES = "nodes"
  val NODE = "node"
  val REL = "rel"
  val PROPERTY = "property"
  val USER = "user"
  val ID = "id"
  val CLASS = "class"
  val TYPE = "type"
  val FROM = "from"
  val TO = "to"
  val NAME = "name"
  val VALUE = "value"
}
