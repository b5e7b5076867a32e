package com.alvator.wizard.datasource.xml.recorddesigner

import java.util

import com.alvator.arch.ElxLoggerJ
import org.jaxen.NamespaceContext
import org.w3c.dom._

private[xml] object DesignerNamespaceContext {

  /**
   * Shared by every instance, so a prefix registered here applies to all contexts; it is checked
   * after the per-instance cache.
   */
  private val m_Log = ElxLoggerJ.getLogger(classOf[DesignerNamespaceContext])
  private val m_FixedMap: util.Map[String, String] = new util.HashMap[String, String]

  def register(prefix: String, uri: String) : Unit = {
    m_FixedMap.put(prefix, uri)
  }
}

/**
  * Implementation of the NameSpace Context used by the record designer.
  *
  * @param m_Element The element to start the search from.
  */
final private[xml] class DesignerNamespaceContext(var m_Element: Element) extends NamespaceContext {
  /**
   * Lookups start at depth 10, so at most 11 levels (10 to 20) are visited, and each sibling step
   * counts as a level too.
   */
  private val m_MaxDepth = 20
  private val m_Map: util.Map[String, String] = new util.HashMap
  private var m_UnknownCount = 0

  override def translateNamespacePrefixToUri(prefix: String): String = {
    var uri: String = m_Map.get(prefix)
    if (uri == null) uri = DesignerNamespaceContext.m_FixedMap.get(prefix)
    // A null result is stored, but get then returns null, so the next lookup searches again. A
    // StackOverflowError leaves uri null.
    if (uri == null) try {
      uri = findURI(m_Element, prefix, 10)
      m_Map.put(prefix, uri)
    } catch {
      case ex: StackOverflowError =>
        DesignerNamespaceContext.m_Log.warn("Stack Overflow Error, translateNamespacePrefixToUri")
    }
    uri
  }

  /**
   * Performs a depth first search in the DOM to find the matching namespace
   * prefix and subsequently its namespace URI, looking at the node prefixes
   * and the attributes of the nodes.
   * <br>
   * The search is performed until either a matching namespace is found,
   * the maximum search depth (m_MaxDepth) is exceeded or all nodes have
   * been processed.
   *
   * @param n The node to start the search from
   * @param prefix The namespace prefix to find the URI for
   * @param depth The current search depth
   * @return The matching URI or <code>null</code>
   */
  private def findURI(n: Node, prefix: String, depth: Int) : String = {
    if (depth <= m_MaxDepth) {
      val prefix1 = n.getPrefix
      if (prefix == prefix1) n.getNamespaceURI
      else scanAttrs(n, prefix).orElse(remainder(n, prefix, depth)).orNull
    } else null
  }

  private def scanAttrs(n: Node, prefix: String) : Option[String] =
  {
    if (n.hasAttributes) {
      val nnmap = n.getAttributes
      val search = "xmlns:" + prefix

      val m_items = for (item <- 0 until nnmap.getLength) yield nnmap.item(item)
      val items: LazyList[Node] = LazyList.from(m_items)

      val results: LazyList[String] = items.flatMap(a =>
        if (search == a.getNodeName)
          Some(a.getNodeValue)
        else if ("xmlns" == a.getPrefix) {
          if (prefix == a.getLocalName)
          Some(a.getNodeValue)
          else None
        }
        else
        if (prefix == a.getPrefix) {
          // An attribute using the prefix but lacking a namespace URI gets a per-instance
          // placeholder, Unknown1, Unknown2 and so on. The list is lazy, so only the first match
          // can bump the counter.
          Some(Option(a.getNamespaceURI).getOrElse { m_UnknownCount = m_UnknownCount+1; "Unknown" + m_UnknownCount })
        }
        else None)

      results.headOption
    }
    else None
  }

  private def remainder(n: Node, prefix: String, depth: Int) : Option[String] =
  {
    val opt = Option(n.getFirstChild).flatMap(c => Option(findURI(c, prefix, depth+1)))
    opt.orElse({
      Option(n.getNextSibling).flatMap(sibling => Option(findURI(sibling, prefix, depth+1)))
    })
  }
}
