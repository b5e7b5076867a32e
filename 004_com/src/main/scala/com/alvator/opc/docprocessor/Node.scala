/*
 * Tree of named nodes in which each node registers itself with its parent when constructed.
 * Children are keyed by name and kept in insertion order. buildChild reuses an existing child or
 * creates one, so repeated paths share nodes. The text methods follow only the first child at each
 * level, while toString prints the whole tree with indentation.
 */
package com.alvator.opc.docprocessor

import scala.collection.mutable.LinkedHashMap

final case class Node(parent: Node, name: String) {
  if (parent != null) {
    parent.addChild(this)
  }

  private lazy val m_Children = new LinkedHashMap[String, Node]

  def hasChildren(): Boolean = m_Children.nonEmpty

  /**
   * A second child with the same name replaces the first under that key.
   */
  def addChild(node: Node): Unit = m_Children.put(node.name, node)

  def getChild(name: String): Option[Node] = m_Children.get(name)

  def buildChild(name: String): Node = getChild(name) match {
    case Some(node) => node
    case None => Node(this, name)
  }

  def children: List[Node] = m_Children.toList.map(_._2)

  def getChildText(): String = {
    val sb = new StringBuilder
    getChild().map(child => child.getSelfAndChildText(sb))

    sb.toString
  }

  def getFullText(): String = {
    val sb = new StringBuilder
    getSelfAndChildText(sb)

    sb.toString
  }

  /**
   * Follows the first child at each level, so a chain a, b, c gives "a/b/c"; getChildText starts
   * one level down and gives "b/c".
   */
  def getSelfAndChildText(sb: StringBuilder): Unit = {
    sb.append(name)
    getChild().foreach { child =>
      sb.append('/')
      child.getSelfAndChildText(sb)
    }
  }

  def getChild(): Option[Node] = m_Children.headOption.map(_._2)

  override def toString(): String = {
    val sb = new StringBuilder

    toString(sb, 0)

    sb.toString
  }

  def toString(sb: StringBuilder, depth: Int): Unit = {
    sb.append(" " * depth)

    sb.append(name)

    if(m_Children.nonEmpty) {
      sb.append("{\n")

      val newDepth = depth + 1
      children.foreach { child =>
        child.toString(sb, newDepth)
      }

      sb.append(" " * depth)
      sb.append("}")
    }

    sb.append('\n')
  }
}
