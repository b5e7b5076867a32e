/*
 * Draws, measures and hit-tests a graphic object with labelled input, top and output ports, and
 * builds its context menu. The text block is recentred on the object's rectangle each time it is
 * needed. The ports are placed along the rectangle's sides from their stored fractions, so draw,
 * getPaintRect and contains work out the same positions. getPaintRect and contains widen the paint
 * rectangles and tests by the port regions.
 */
package com.alvator.canvas.extras
import scala.language.`3.0-migration`

import java.awt.font.FontRenderContext

import com.alvator.ensemble.canvas.InOutGO

import com.alvator.awt.TextBlock
import com.alvator.canvas.corego.GOExtras
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.ensemble.canvas.action.ViewListener
import com.alvator.i18n.I18NBypass

import com.alvator.ensemble.I18N.ENSEMBLE
import java.awt._
import scala.collection.JavaConverters._

import GOExtras._
import javax.swing.{JMenuItem, JPopupMenu}

object InOutGOHelper {
  val LABEL_FONT = new Font("SansSerif", Font.PLAIN, 10)
  val FRC = new FontRenderContext(null,false,false)
  /**
   * Rounded up to whole pixels; used as the vertical offset for In labels and in the In hit
   * region.
   */
  val FONT_HEIGHT = Math.ceil(LABEL_FONT.getLineMetrics("Sample chars",FRC).getHeight).asInstanceOf[Int]

  /*
   * Helper methods for graphic objects
   */
  def doDoubleClick(go: InOutGO, pt: Point) {
    // Only editable diagrams open the properties; otherwise the click just beeps.
    if (isEditable(go)) { showProperties(go); return }
    Toolkit.getDefaultToolkit.beep
  }

  def draw(go: InOutGO, g: Graphics2D) {
    g.setColor(Color.black)
    getTextBlock(go).draw(g,namePoint(go),getTextAlignment)
    // Top is tested before In, so an element matching both is painted as a top port.
    for (in <- go.getIns.asScala) in match {
      case top: InOutGO#Top => paintTop(top,g,go)
      case anIn: InOutGO#In => paintIn(anIn,g,go)
    }
    for (out <- go.getOuts.asScala) paintOut(out.asInstanceOf[InOutGO#Out],g,go)
  }

  def getPopupMenu(go: InOutGO, pt: Point): JPopupMenu = {
    val pm = new JPopupMenu
    var mi: JMenuItem = null

    mi = I18NBypass.newMenuItem(ENSEMBLE.getString("GO.PROPERTIES"))
    mi.addActionListener(new ShowGOPropertiesListener(go))
    mi.setEnabled(isEditable(go))
    pm.add(mi)

    mi = I18NBypass.newMenuItem(ENSEMBLE.getString("GO.VIEW_OUTPUT"))
    mi.addActionListener(new ViewListener(go))
    // Viewing output needs a schema; properties and delete follow the diagram's editability
    // instead.
    mi.setEnabled(go.getSchema != null)
    pm.add(mi)

    mi = I18NBypass.newMenuItem(ENSEMBLE.getString("GO.DELETE_GRAPHIC"))
    mi.addActionListener(new DeleteGOListener(go))
    mi.setEnabled(isEditable(go))
    pm.add(mi)
    pm
  }

  protected def getTextAlignment: Int = 1

  protected def namePoint(go: InOutGO): Point = go.getRect.center

  protected def getTextBlock(go: InOutGO): TextBlock = {
    val tb = new TextBlock(LABEL_FONT)
    tb.setWordWrap(true)
    // Wraps 20 pixels inside the rectangle, e.g. a 120-wide object wraps text at 100. A fresh
    // block is built on every call.
    tb.setWrapWidth(go.getRect.width - 20)
    tb.update(getText(go))
    tb
  }

  def drawBox(go: InOutGO, g:Graphics2D, shape: Shape) {
    g.setColor(SystemColor.controlShadow)
    // Paints the shadow shifted 2 pixels down-right, then shifts back so the fill and outline land
    // on the shape itself.
    g.translate(2,2)
    g.fill(shape)
    g.translate(-2,-2)
    g.setColor(go.getFillColor)
    g.fill(shape)
    g.setColor(Color.black)
    g.draw(shape)
  }

  def getPaintRect(go: InOutGO): RectangleEx = {
    val tb = getTextBlock(go)
    // Unions the same regions draw paints, so repainting this rectangle covers labels and ports
    // outside the object's bounds.
    var rc = tb.getOutlineRect(namePoint(go),getTextAlignment)
    for (in <- go.getIns.asScala) in match {
      case top: InOutGO#Top => rc = rc.union(paintRectTop(top,go))
      case anIn: InOutGO#In => rc = rc.union(paintRectIn(anIn,go))
    }
    for (out <- go.getOuts.asScala)
      rc = rc.union(paintRectOut(out.asInstanceOf[InOutGO#Out],go))
    go.getRect.union(rc)
  }

  def contains(go: InOutGO, pt: Point): Boolean = {
    // Tests the cheapest region first and returns on the first hit.
    if (go.getRect.contains(pt)) return true

    val tb = getTextBlock(go)
    val rc = tb.getOutlineRect(namePoint(go),getTextAlignment)
    if (rc.contains(pt)) return true

    for (in <- go.getIns.asScala) {
      val hit = in match {
        case top: InOutGO#Top => paintRectTop(top,go)
        case anIn: InOutGO#In => paintRectIn(anIn,go)
      }
      if (hit.contains(pt)) return true
    }
    for (out <- go.getOuts.asScala) {
      if (paintRectOut(out.asInstanceOf[InOutGO#Out],go).contains(pt)) return true
    }
    false
  }

  def getShape(go: InOutGO): Rectangle = {
    val rect = go.getRect
    // Copies the object's rectangle into a java.awt.Rectangle from its left, top, width and
    // height.
    new Rectangle(rect.left,rect.top,rect.width,rect.height)
  }

  def setText(go: InOutGO, text: String) { go.setText(text) }

  def getText(go: InOutGO): String = go.getText

  def isEditable(go: InOutGO): Boolean =
    DiagramExtras.getWrapper(go.getDiagram).isEditable

  def paintIn(in: InOutGO#In, g:Graphics, go: InOutGO) {
    val x2 = go.getRectGOLeft
    val x = x2-in.m_Width
    val rc = go.getRect
    // m_Y is a fraction of the height: top 100, height 60, m_Y 0.5 gives y = 130.
    val y = (rc.top + rc.height*in.m_Y).asInstanceOf[Int]
    g.setFont(LABEL_FONT)
    g.drawLine(x,y,x2-4,y)
    // Arrowhead tip sits one pixel short of the left edge, after the shaft stops 4 pixels before
    // it.
    val p = new Polygon(Array(x2-4,x2-1,x2-4),Array(y-3,y,y+3),3)
    g.drawPolygon(p)
    val labelWidth = go.stringWidth(in.getLabel)+5
    // The label ends 5 pixels before the left edge and hangs one font height below the line.
    g.drawString(in.getLabel,x2-labelWidth,y+FONT_HEIGHT)
  }
  def paintOut(out: InOutGO#Out, g: Graphics, go: InOutGO) {
    val x = go.getRectGORight
    val x2 = x+out.m_Width
    val rc = go.getRect
    val y = (rc.top + rc.height*out.m_Y).asInstanceOf[Int]
    g.setFont(LABEL_FONT)
    g.drawLine(x,y,x2-3,y)
    val p = new Polygon(Array(x2-3,x2,x2-3),Array(y-3,y,y+3),3)
    g.drawPolygon(p)
    // Unlike In labels, Out labels start 3 pixels right of the edge and sit 2 pixels above the
    // line.
    g.drawString(out.getLabel,x+3,y-2)
  }

  def paintTop(top: InOutGO#Top, g: Graphics, go: InOutGO) {
    val y2 = go.getRectGOTop
    val y = y2-top.m_Height
    val rc = go.getRect
    // For top ports m_Y is a fraction of the width: left 50, width 200, m_Y 0.25 gives x = 100.
    val x = (rc.left + rc.width*top.m_Y).asInstanceOf[Int]
    g.setFont(LABEL_FONT)
    g.drawLine(x,y,x,y2-4)
    val p = new Polygon(Array(x-3,x,x+3),Array(y2-4,y2-1,y2-4),3)
    g.drawPolygon(p)
    g.drawString(top.getLabel,x+3,y+top.m_Height-4)
  }

  def paintRectIn(in: InOutGO#In, go: InOutGO): RectangleEx = {
    val left = go.getRectGOLeft
    val rc = go.getRect
    val y = (rc.top + rc.height*in.m_Y).asInstanceOf[Int]
    // The region is as wide as the longer of the arrow and the label, plus 8 pixels of margin on
    // each side.
    val width = math.max(in.m_Width,go.stringWidth(in.getLabel)+5)
    new RectangleEx(left-width-8,y,left+8,y+FONT_HEIGHT+8)
  }

  def paintRectOut(out: InOutGO#Out, go: InOutGO): RectangleEx = {
    val right = go.getRectGORight
    val rc = go.getRect
    val y = (rc.top + rc.height*out.m_Y).asInstanceOf[Int]
    val width = math.max(out.m_Width,go.stringWidth(out.getLabel)+5)
    // Spans 10 pixels above the line, covering the label drawn above it, and 8 below.
    new RectangleEx(right,y-10,right+width+8,y+8)
  }

  def paintRectTop(topRect: InOutGO#Top, go: InOutGO): RectangleEx = {
    val top = go.getRectGOTop
    val rc = go.getRect
    val x = (rc.left + rc.width*topRect.m_Y).asInstanceOf[Int]
    // Label width is taken without the 5-pixel pad the In and Out regions add.
    val width = math.max(topRect.m_Width,go.stringWidth(topRect.getLabel))
    new RectangleEx(x-4,top-topRect.m_Height,x+width,top)
  }
}
