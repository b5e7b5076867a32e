package com.alvator.wizard.datasource.xml.recorddesigner

import scala.language.`3.0-migration`

import java.awt.datatransfer.DataFlavor
import java.awt.dnd._

import com.alvator.arch.IErrorHandler
import com.alvator.i18n.Bundle
import org.jaxen.dom.DOMXPath
import com.alvator.wizard.datasource.xml.{RecordDesigner, XPathGenerator}
import nucleus.Elixir
import org.w3c.dom._

import scala.jdk.CollectionConverters._

/**
  * Installed as a listener to the table's drop components.
  */
class DropOverTable(rd: RecordDesigner) extends DropTargetListener {
  /**
    * Data flavor for transferring an XML node.
    */
  private[xml] val TREE_NODE_FLAVOUR = new DataFlavor("application/x-elixir-xmldatasource-tree-node", null)

  /** Stubs for not implementing anything */
  override def dragEnter(ev: DropTargetDragEvent): Unit = {}

  override def dragExit(ev: DropTargetEvent): Unit = {}

  override def dragOver(ev: DropTargetDragEvent): Unit = {}

  override def dropActionChanged(ev: DropTargetDragEvent): Unit = {}

  /**
    * Called when the drag operation has terminated with a drop on the operable Component.
    *
    * Only handles tree node operations, other drag/drop operations are ignored.
    *
    * If a tree node is dropped on a column of the table then the column's header is set
    * to the node name and its value is set to the xpath of the node.
    *
    * @param ev the DropTargetDropEvent and transfer data
    */
  override def drop(ev: DropTargetDropEvent) {
    var accepted = false
    try {
      val t = ev.getTransferable
      if (t.isDataFlavorSupported(TREE_NODE_FLAVOUR)) {
        // The drop must be accepted before the transfer data is read.
        ev.acceptDrop(DnDConstants.ACTION_COPY)
        accepted = true
        val node = t.getTransferData(TREE_NODE_FLAVOUR).asInstanceOf[Node]
        val pt = ev.getLocation
        // columnAtPoint gives -1 when the point lies outside every column, so such drops change
        // nothing.
        val col = rd.m_Table.columnAtPoint(pt)
        if (col >= 0) {
          val pathValue = getPathValue(node)

          var name = node.getLocalName
          // Nodes from a non-namespace-aware DOM have no local name, so the prefix is cut from the
          // qualified name: ns:item becomes item. Row 0 holds the header, row 1 the XPath.
          if (name eq null) {
            name = node.getNodeName
            var shortName = name
            val idx = name.indexOf(":")
            if (idx >= 0) shortName = name.substring(idx + 1)

            rd.m_TableModel.setValueAt(shortName, 0, col)
            rd.m_TableModel.setValueAt(pathValue, 1, col)
          } else {
            rd.m_TableModel.setValueAt(name, 0, col)
            rd.m_TableModel.setValueAt(pathValue, 1, col)
          }
          rd.m_Table.repaint()
        }
      }
      ev.dropComplete(true)
    } catch {
      // Any failure, including reading the transfer data, reports the drop as unsuccessful; a drop
      // not yet accepted is also rejected.
      case ex: Exception => {
        Elixir.get[IErrorHandler].error(Bundle.ARCH.getString("Error"), ex)
        if (!accepted) ev.rejectDrop()
        ev.dropComplete(false)
      }
    }
  }

  private def getPathValue(node: Node) : String =
  {
    try {
      val rootPath = rd.m_RootXPath.getText
      val rootXPath = new DOMXPath(rootPath)
      val namespaceContext = new DesignerNamespaceContext(rd.m_Document.getDocumentElement)
      rootXPath.setNamespaceContext(namespaceContext)

      // Nodes matching the root XPath are tried in order, and the first that yields a relative
      // path wins. Otherwise the path is absolute from the document.
      val nodes = rootXPath.selectNodes(rd.m_Document).asScala.collect { case n: Node => n }.toList
      val pathV = nodes.map { node1 => Option(XPathGenerator.getXPath(node1, node)) }
        .find(_.isDefined).flatten
      pathV match {
        case Some(pathV) => pathV
        case None => "/" +  XPathGenerator.getXPath(rd.m_Document, node)
      }
    }
    catch {
      // An unparsable root XPath falls back to an absolute path from the document.
      case ex : Exception => rd.m_Log.error("Invalid Root XPath, using document as the root")
        "/" + XPathGenerator.getXPath(rd.m_Document, node)
    }
  }
}
