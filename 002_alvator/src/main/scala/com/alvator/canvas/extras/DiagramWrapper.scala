/*
 * Wraps a non-null Diagram with its own command manager, selection manager, optional canvas,
 * editable flag and zoom percentage. Painting runs through draw: drawSheet tiles the background
 * icon over the visible part of the diagram, drawShapes paints the GO children that meet the clip,
 * and then the selection handles are drawn. Hit testing in shapeAtPoint and getParent searches
 * children from last to first, so the shape painted on top wins. Calls that need a canvas do
 * nothing while none is attached.
 */
package com.alvator.canvas.extras

import com.alvator.canvas.corego.{Diagram, GO, GOExtras, ParentGO, ParentGOHelper}
import com.alvator.canvas.diagram.{DiagramSelectionManager, ICanvas}
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.canvas.graph.Node
import com.alvator.command.{Command, CommandManager}
import java.awt._
import java.util
import javax.swing.Icon

import GOExtras._

case class DiagramWrapper(d: Diagram) {
  // The constructor fails at once on a null diagram, so no later method checks d.
  if (Option(d).isEmpty)
    throw new RuntimeException("Diagram is null")
  
  val commandManager = new CommandManager
  val selectionManager = new DiagramSelectionManager(this)
  
  private var optCanvas: Option[ICanvas] = None
  private var editable = true
  private var zoomPercent = 100
  
  def getCommandManager: CommandManager = commandManager
  
  def doCommand(c: Command): Unit = commandManager.doCommand(c)
  
  def isEditable: Boolean = editable
  
  def setEditable(e: Boolean): Unit = editable = e
  
  def getCanvas: ICanvas = optCanvas.orNull
  
  def setCanvas(c: ICanvas): Unit = optCanvas = Option(c)
  
  def getSelectionManager: DiagramSelectionManager = selectionManager
  
  def getZoomPercent: Int = zoomPercent
  
  def setZoomPercent(z: Int): Unit = {
    zoomPercent = z
    // Without an attached canvas, only the stored value changes and nothing repaints.
    optCanvas foreach (_.refresh())
  }
  
  /**
   * Scales the given point in place with integer division and returns that same object; at 150
   * percent, x = 3 becomes 4, since 450 / 100 = 4.
   */
  def zoomPoint(pt: Point): Point = {
    if (zoomPercent == 100) return pt
    
    pt.x = pt.x * zoomPercent / 100
    pt.y = pt.y * zoomPercent / 100
    pt
  }
  
  def draw(g: Graphics): Unit = {
    val g2 = g.asInstanceOf[Graphics2D]
    drawSheet(g2)
    drawShapes(g2)
    selectionManager.drawHandles(g2)
  }
  
  /**
   * Fills the whole clip light gray, limits drawing to the part inside the diagram size, tiles the
   * icon there, then restores the clip and draws a black border one pixel outside the diagram.
   */
  def drawSheet(g: Graphics2D): Unit = {
    val icon = getBackgroundIcon
    val w = icon.getIconWidth
    val h = icon.getIconHeight
    
    val clip = g.getClipBounds
    val sz = getDiagramSize
    val rc = new RectangleEx(clip.x, clip.y, clip.x + clip.width, clip.y + clip.height)
    
    g.setColor(Color.lightGray)
    g.fillRect(clip.x, clip.y, clip.width, clip.height)
    
    rc.right = Math.min(sz.width, clip.x + clip.width)
    rc.bottom = Math.min(sz.height, clip.y + clip.height)
    g.setClip(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top)
    
    // Moves the start down to a multiple of the icon size, so tiles stay on a grid from the
    // origin; with w = 32, a left edge of 70 becomes 64.
    rc.left -= rc.left % w
    rc.top -= rc.top % h
    
    for (canvas <- optCanvas) {
      // The inclusive ranges also paint a tile that starts exactly on the right or bottom edge,
      // and the clip cuts it off.
      for (gx <- rc.left to rc.right by w; gy <- rc.top to rc.bottom by h)
        icon.paintIcon(canvas.getComponent, g, gx, gy)
    }
    
    g.setClip(clip.x, clip.y, clip.width, clip.height)
    g.setColor(Color.black)
    g.drawRect(-1, -1, sz.width + 2, sz.height + 2)
  }
  
  def drawShapes(g: Graphics2D): Unit = {
    val clip = g.getClipBounds
    val rc = new RectangleEx(clip.x, clip.y, clip.x + clip.width, clip.y + clip.height)
    
    // Children paint in array order, so later ones cover earlier ones; non-GO children are
    // skipped.
    for (child <- d.getChildArray) {
      child match {
        case go: GO =>
          val rc2 = getPaintRect(go)
          if (rc.intersects(rc2))
            GOExtras.draw(g, go)
        case _ =>
      }
    }
  }
  
  def drawShapes(): Unit = optCanvas foreach (_.drawShapes())
  
  def getBackgroundIcon: Icon = DiagramExtras.policy.getBackgroundIcon(d)
  
  def shapeAtPoint(pt: Point): GO = {
    val shapes = d.getChildArray.reverse
    
    shapes.collect({case go: GO => go}).find(contains(pt, _)).orNull
  }
  
  def shapesInRect(rc: RectangleEx): util.List[Node] = {
    val ret = new util.ArrayList[Node]
    
    // A rectangle under 5 pixels in both directions counts as a click and returns at most the
    // topmost shape at its corner; otherwise it returns each child whose paint rectangle lies
    // wholly inside.
    if (rc.width < 5 && rc.height < 5) {
      val go = shapeAtPoint(rc.leftTop)
      if (go != null) ret.add(go)
    } else {
      val shapes = d.getChildArray
      
      for (i <- shapes.indices) {
        val go = shapes(i).asInstanceOf[GO]
        val rc2 = getPaintRect(go)
        if (rc.contains(rc2))
          ret.add(go)
      }
    }
    
    ret
  }
  
  def drawRect(l: Int, t: Int, w: Int, h: Int): Unit =
    optCanvas foreach (_.drawRect(l, t, w, h))
  
  def getDiagramSize: Dimension = DiagramExtras.getDiagramSize
  
  def getParent(pt: Point, newGO: GO): Option[ParentGO] = {
    val rc = getPaintRect(newGO)
    
    val shapes = d.getChildArray.collect({case p: ParentGO => p}).reverse
    
    // We don't want to add a GO to itself (which is possible if it is a parent shape)
    shapes.filterNot(_ == newGO).find(parent => {
      val res = contains(pt, parent)
      
      if (res) {
        val paintRc = ParentGOHelper.expandToContain(parent, rc)
        
        if (paintRc != null)
          drawRect(paintRc.left, paintRc.top, paintRc.width, paintRc.height)
      }
      
      res
    })
  }
  
  /**
   * Gives Java callers null instead of None.
   */
  def getParentJ(pt: Point, newGO: GO): ParentGO = getParent(pt, newGO).orNull
}
