/*
 * Moves a diagram's current selection to and from the system clipboard as compact XML text. Copy
 * writes the selected graphic objects through a JDOMWriter, serializes the resulting root as UTF-8
 * and places the string on the clipboard. Paste parses the clipboard string with SAXBuilder and
 * rebuilds nodes through JDOMReader. It then passes the unowned graphic objects to a PasteCmd run
 * by the diagram wrapper. Cut is handed entirely to CutCmd.
 */
package com.alvator.canvas.xml

import java.awt.Toolkit
import java.awt.datatransfer.{DataFlavor, StringSelection}
import java.io.{ByteArrayOutputStream, IOException, StringReader}
import java.util

import com.alvator.arch.{IErrorHandler, LoggingHelper2}
import com.alvator.canvas.commands.{CutCmd, PasteCmd}
import com.alvator.canvas.corego.{ConnectorGO, Diagram, GO}
import com.alvator.canvas.extras.DiagramExtras
import com.alvator.canvas.graph.RelType
import org.jdom.input.SAXBuilder
import org.jdom.output.{Format, XMLOutputter}
import nucleus.Elixir

object XmlExtras extends LoggingHelper2 {
  /**
   * Cut runs through the wrapper's doCommand, the same command path that paste uses.
   */
  def cutToClipboard(d: Diagram): Unit = {
    val dw = DiagramExtras.getWrapper(d)
    val cmd = new CutCmd(dw.getCanvas)
    dw.doCommand(cmd)
  }

  def copyToClipboard(d: Diagram): Unit = {
    try {
      val w = new JDOMWriter
      val sm = DiagramExtras.getSelectionManager(d)
      val ds = sm.getSelections
      // The whole selection goes into a set first, so the connector check below sees every
      // selected object whatever its order. For example, if A and a connector from A to B are
      // selected, B is not in the set and the connector is not written.
      val set = new util.HashSet[GO](ds.length)
      for (i <- ds.indices) {
        val go = ds(i)
        set.add(go)
      }
      // connectors are only copied when both of their ends are selected too
      for (i <- ds.indices) {
        val n = ds(i)
        n match {
          case cgo: ConnectorGO if(!set.contains(cgo.getStartGO()) || !set.contains(cgo.getStopGO()))
            => Nil
          case _ =>
            w.writeNode(n)
        }
      }
      w.close()
      val root = w.getRoot
      val out = new XMLOutputter(Format.getCompactFormat())
      val baos = new ByteArrayOutputStream()
      out.output(root, baos)
      // The bytes are decoded as UTF-8 to match the outputter's encoding.
      val ss = new StringSelection(new String(baos.toByteArray(),"UTF-8"))
      val clip = Toolkit.getDefaultToolkit.getSystemClipboard
      // The same StringSelection serves as both the contents and the clipboard owner.
      clip.setContents(ss, ss)
    } catch {
      // Only IOException is reported here; any other exception reaches the caller.
      case ex: IOException =>
        Elixir.get[IErrorHandler].error("Exception in copy to clipboard " + ex, ex)
    }
  }

  def pasteFromClipboard(d: Diagram): Unit = {
    try {
      val clip = Toolkit.getDefaultToolkit.getSystemClipboard
      val t = clip.getContents(null)
      // If the clipboard holds no string flavor, getTransferData throws, and the catch below
      // reports it.
      val sr = new StringReader(t.getTransferData(DataFlavor.stringFlavor).asInstanceOf[String])
      val sb = new SAXBuilder
      // External entity resolution is off, so clipboard text cannot make the parser load outside
      // resources.
      sb.setFeature("http://xml.org/sax/features/external-general-entities", false)
      sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
      val root = sb.build(sr).getRootElement
      // A fresh, empty alias map is used for each paste.
      val aliases = new util.HashMap[AnyRef, AnyRef]
      val xr = new JDOMReader(root, aliases)
      val nodes = xr.readNodes
      val list= new util.ArrayList[GO]
      // only top-level graphic objects are pasted; owned ones come along with their owner
      for (i <- 0 until nodes.length) {
        // A node with an incoming Owns relationship is skipped, because its owner brings it along.
        val owned= nodes(i).getInRelationship(RelType.Owns) != null
        if(!owned && nodes(i).isInstanceOf[GO]) {
          list.add(nodes(i).asInstanceOf[GO])
        }
      }
      val gos= new Array[GO](list.size)
      list.toArray(gos)
      val dw = DiagramExtras.getWrapper(d)
      val cmd = new PasteCmd(dw.getCanvas, gos)
      dw.doCommand(cmd)
    } catch {
      // This catches any Exception, so an XML, flavor or command failure is reported and never
      // thrown.
      case ex: Exception =>
        Elixir.get[IErrorHandler].error("Exception in paste from clipboard " + ex, ex)
    }
  }
}
