package com.alvator.wizard.datasource.xml.recorddesigner

import java.util

import com.alvator.util.StringUtil
import org.jaxen.JaxenException
import org.jaxen.dom.DOMXPath
import com.alvator.wizard.datasource.xml.RecordDesigner
import javax.swing.JTree
import javax.swing.tree.TreePath
import org.w3c.dom.Node

/**
  * Expands all nodes matching those found by the search expression.
  *
  * Also allows iterating through the next search result nodes.
  */
class SearchExpandTree(m_Tree: JTree, rd: RecordDesigner) extends Runnable {
  private var m_CurrentPaths: List[TreePath] = List()
  private var m_Expr: String = ""

  override def run(): Unit =
  {
    // Earlier matches are deselected and the whole tree collapsed before the new matches are
    // expanded.
    if (m_CurrentPaths.nonEmpty)
      collapse(m_Tree, m_CurrentPaths)

    val rootNode = m_Tree.getModel.getRoot.asInstanceOf[Node]
    val nodes = findElement(rootNode, m_Expr)
    expand(m_Tree, nodes)
  }

  def setSearchExpression(expr: String) : Unit = { m_Expr = expr }

  def getSearchExpression : String = m_Expr

  private def xpathLiteral(s: String) : String =
    if (!s.contains("'")) "'" + s + "'"
    else if (!s.contains("\"")) "\"" + s + "\""
    else "concat('" + s.replace("'", "', \"'\", '") + "')"

  def getPrevious(tp: Option[TreePath]) : Option[TreePath] = {
    tp match {
      case Some(path) =>
        // From the first path, or from a path not in the list (index -2), this wraps to the last.
        // With three paths, previous of path 0 is path 2.
        val index = m_CurrentPaths.lastIndexOf(path) - 1
        m_CurrentPaths.lift(index).orElse(m_CurrentPaths.lastOption)

      case None =>
        m_CurrentPaths.headOption
    }
  }

  def getNext(tp: Option[TreePath]) : Option[TreePath] = {
    tp match {
      case Some(path) =>
        // A path not in the list gives index 0, the first result. After the last path it wraps to
        // the first.
        val index = m_CurrentPaths.lastIndexOf(path) + 1
        m_CurrentPaths.lift(index).orElse(m_CurrentPaths.headOption)
      case None =>
        m_CurrentPaths.headOption
    }
  }

  /**
    * If the expression does not start with a '=' character then the expression is wrapped
    * to search all nodes containing the search expression.
    *
    * Don't care about the type or position of the node, simply will return all nodes whose
    * text contains the search expression.
    *
    * To create your own expression must follow xpath syntax.
    *
    * @param node - A node of the document to search.
    * @param expr - The search expression.
    * @return - The found nodes.
    */
  def findElement(node: Node, expr: String) : List[Node] = {
    var query : String = null
    if (!expr.startsWith("=")) {
      query = "//*[contains(text()," + xpathLiteral(expr) + ")]"
    }
    else {
      query = expr.substring(1, expr.length)
    }
    rd.m_Log.debug("query string " + query)
    if (StringUtil.isEmpty(query)) {
      return List()
    }
    val doc = node.getOwnerDocument
    try {
      val rootXPath = new DOMXPath(query)
      val namespaceContext = new DesignerNamespaceContext(node.getOwnerDocument.getDocumentElement)
      rootXPath.setNamespaceContext(namespaceContext)

      rd.m_Log.debug("start search")

      val nl = rootXPath.selectNodes(doc)

      var nodes: List[Node] = List()
      val iter = nl.listIterator
      while (iter.hasNext) {
        val n = iter.next
        if (n.isInstanceOf[Node]) nodes = nodes ::: List(n.asInstanceOf[Node])
      }
      return nodes
    }
    catch {
      // Only XPath errors are caught, and they give an empty result.
      case e: JaxenException =>
        rd.m_Log.warn("Unable to search node based on this xpath expression: " + m_Expr)
        return List()
    }
  }

  /**
    * Expand the given nodes in the given tree and remember their tree paths
    * as the current paths.
    *
    * @param tree given tree
    * @param nodes to be expanded
    */
  def expand(tree: JTree, nodes: List[Node]) : Unit = {
    m_CurrentPaths = List()
    for (node <- nodes)
      expand(tree, node) match {
        case Some(tp) => m_CurrentPaths = m_CurrentPaths ::: List(tp)
        case None => // Nothing to do here
      }
  }

  def collapse(tree: JTree, paths: List[TreePath]) : Unit = {
    for (treePath <- paths)
      tree.removeSelectionPath(treePath)
    expandAll(tree, false)
  }

  /**
    * Expand a tree node using a tree path.  
    *
    * @param tree given tree
    * @param node the xml node for which the parents need to be expanded
    */
  def expand(tree: JTree, node: Node) : Option[TreePath] = {
    // Ancestors are collected root first and the topmost is dropped. For b in <a><b/></a>,
    // [Document, a] becomes [a]: path [a] is expanded and [a, b] selected. Nodes with fewer than
    // two ancestors, attributes included, give None.
    val nodes = new util.ArrayList[Node]
    extractNode(node, nodes)
    if (nodes.size > 0)
      nodes.remove(0)
    var objs = nodes.toArray(new Array[Object](nodes.size))
    if ((objs == null) || (objs.length == 0)) {
      return None
    }
    var tp = new TreePath(objs)
    tree.expandPath(tp)
    nodes.add(node)
    objs = nodes.toArray(new Array[Object](nodes.size))
    tp = new TreePath(objs)
    tree.addSelectionPath(tp)
    Some(tp)
  }

  def extractNode(node: Node, nodes: util.ArrayList[Node]) : Unit = {
    val parent = node.getParentNode
    if (parent != null) {
      extractNode(parent, nodes)
      nodes.add(parent)
    }
  }

  /**
    * Collapse or expand all tree nodes
    *
    * @param tree given tree
    * @param expand if true, expand all nodes otherwise collapse all nodes
    */
  def expandAll(tree: JTree, expand: Boolean) : Unit = {
    val root = tree.getModel.getRoot.asInstanceOf[Node]
    expandAll(tree, new TreePath(root), expand)
  }

  private def expandAll(tree: JTree, parent: TreePath, expand: Boolean) : Unit = {
    val node = parent.getLastPathComponent.asInstanceOf[Node]
    val nl = node.getChildNodes
    val len = nl.getLength
    if (nl.getLength >= 0) {
      // Children are handled before their parent, so the tree is collapsed bottom-up through every
      // DOM child, text nodes included.
      for (i <- 0 until len) {
        val child = nl.item(i)
        val path = parent.pathByAddingChild(child)
        expandAll(tree, path, expand)
      }
    }
    if (expand) {
      tree.expandPath(parent)
    }
    else {
      tree.collapsePath(parent)
    }
  }
}
