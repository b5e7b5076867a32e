/*
 * Keeps one DiagramWrapper per Diagram in a shared mutable map. The wrapper is created on first
 * lookup and dropped by disposeDiagram. Selection managers and commands go through that wrapper.
 * The object also hit-tests shapes, opens a property dialog on double-click or from a popup menu
 * item, and supplies fixed diagram and grid sizes and toolbox choices from a lazily built policy.
 */
package com.alvator.canvas.extras
import scala.language.`3.0-migration`

import java.awt.event._
import java.awt.{Dimension, Point}
import javax.swing._

import com.alvator.arch.IViewModel
import com.alvator.awt.PropertyDialog
import com.alvator.canvas.corego.{Diagram, GO, GOExtras}
import com.alvator.canvas.diagram.DiagramSelectionManager
import com.alvator.canvas.toolbox.IChoice
import com.alvator.command.Command
import com.alvator.ensemble.canvas.EnsemblePolicy
import com.alvator.ensemble.ds.DSPanel

import nucleus._

import _root_.scala.collection.mutable._

object DiagramExtras
{
  def getWrapper(d: Diagram): DiagramWrapper =
    wrappers.getOrElseUpdate(d, DiagramWrapper(d))

  /**
   * Removing the entry means a later getWrapper builds a fresh wrapper for the same diagram.
   */
  def disposeDiagram(d: Diagram) { wrappers.remove(d) }
    
  def setDirty(b: Boolean)
  {
    Elixir.get[IViewModel].getCurrentView match {
      case dsp: DSPanel  => dsp.setDirty(b)
      case _             => // ignore
    }
  }

  def getToolboxChoices: List[IChoice] = { policy.getToolboxChoices }
  
  def isValidParent: Boolean = { true }
    
  def getDiagramSize: Dimension = { new Dimension(1024, 1024) }
  def getGridSize: Dimension = { new Dimension(5, 5) }
    
  def getSelectionManager(d: Diagram): DiagramSelectionManager =
    getWrapper(d).selectionManager

  def shapeAtPoint(d: Diagram, pt: Point): GO = {
    // The child array is reversed, so the last child is tested first: with children [a, b] both
    // containing pt, b is returned; null if none match.
    val shapes = d.getChildArray.reverse
    
    for (sh <- shapes) {
      sh match {
        case go: GO => {
          if (GOExtras.contains(pt, go)) return go
        }
        case _ => // ignore
      }
    }
    
    null
  }  

  def doDoubleClick(dw: DiagramWrapper, pt: Point, go: GO)
  {
    val pd = new PropertyDialog(dw.isEditable)

    for (p <- GOExtras.buildPropertyPages(go))
      pd.add(p)

    pd.showDialog()
  }

  def doCommand(d: Diagram, c: Command) { getWrapper(d).doCommand(c) }

  def getPopupMenu(pt: Point, d: Diagram, go: GO): JPopupMenu = {
    val v = new java.util.ArrayList[Any]
    // Whether a menu appears depends on the diagram's own pages, while the item opens pages built
    // for go.
    d.buildPropertyPages(v)

    if (v.size > 0) {
      val pm = new JPopupMenu
      val mi = new JMenuItem("Properties")

      mi.addActionListener(new DiagramShowPropertiesListener(getWrapper(d), go))
      pm.add(mi)

      pm
    } else null
  }

  private class DiagramShowPropertiesListener(dw: DiagramWrapper, go: GO) extends ActionListener {
    /**
     * The point is a placeholder, since doDoubleClick never reads pt.
     */
    def actionPerformed(e: ActionEvent) { doDoubleClick(dw, new Point(0,0), go) }
  }

  lazy val policy = new EnsemblePolicy()

  /**
   * Entries stay until disposeDiagram removes them.
   */
  val wrappers = HashMap[Diagram,DiagramWrapper]()
}
