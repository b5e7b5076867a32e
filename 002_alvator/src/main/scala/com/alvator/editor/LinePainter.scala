/*
 * Paints a translucent band across the full width of a text component behind the caret's line. It
 * registers as a caret and mouse listener and as a zero-length highlight, so the highlighter calls
 * paint on repaints. paint fills the caret's row and records the first painted rectangle in
 * lastView. Caret updates, presses and drags schedule resetHighlight, which repaints the previous
 * row once the caret has moved to another row.
 */
package com.alvator.editor
import scala.language.`3.0-migration`

import java.awt.{Graphics, Shape, Rectangle, Color}
import java.awt.event.{MouseEvent, MouseListener, MouseMotionListener}
import javax.swing.SwingUtilities
import javax.swing.event.{CaretEvent, CaretListener}
import javax.swing.text.{JTextComponent, Highlighter}

class LinePainter(component: JTextComponent, optColor: Option[Color] = None) extends Highlighter.HighlightPainter with CaretListener with MouseListener with MouseMotionListener {
  val color = optColor.getOrElse(lighter(component.getSelectionColor))
  var lastView: Rectangle = null

  def this(c: JTextComponent) = this(c, None)

  component.addCaretListener(this)
  component.addMouseListener(this)
  component.addMouseMotionListener(this)
  // If addHighlight throws, allCatch swallows the error and the band is never painted.
  scala.util.control.Exception.allCatch { component.getHighlighter.addHighlight(0, 0, this) }

  def lighter(color: Color): Color = {
    // Each channel is scaled by 1.8 and capped at 255: red 100 becomes 180, 200 becomes 255. Alpha
    // 64 keeps the band translucent.
    val red = (color.getRed * 1.8).toInt
    val green = (color.getGreen * 1.8).toInt
    val blue = (color.getBlue * 1.8).toInt
    new Color(Math.min(255, red), Math.min(255, green), Math.min(255, blue), 64)
  }

  def paint(g: Graphics, startOffset: Int, endOffset: Int, bounds: Shape, c: JTextComponent) {
    scala.util.control.Exception.allCatch {
      val r: Rectangle = c.modelToView2D(c.getCaretPosition).getBounds
      g.setColor(color)
      g.fillRect(0, r.y, c.getWidth, r.height)
      // Only the first paint sets lastView; afterwards resetHighlight keeps it current.
      if (lastView eq null) lastView = r
    }
  }

  private def resetHighlight() {
    if (lastView ne null) {
      // Deferred with invokeLater so the caret position and view are read after the current event
      // finishes.
      SwingUtilities.invokeLater(new Runnable() {
        def run()
        {
          scala.util.control.Exception.allCatch {
            val offset = component.getCaretPosition
            val currentView = component.modelToView2D(offset).getBounds
            // Only a row change repaints the old row's rectangle, and lastView then follows the
            // new row.
            if (lastView.y != currentView.y) {
              component.repaint(0, lastView.y, component.getWidth, lastView.height)
              lastView = currentView
            }
          }
          ()
        }
      })
    }
  }

  def caretUpdate(e: CaretEvent): Unit = resetHighlight()
  def mousePressed(e: MouseEvent): Unit = resetHighlight()
  def mouseClicked(e: MouseEvent): Unit = { }
  def mouseEntered(e: MouseEvent): Unit = { }
  def mouseExited(e: MouseEvent): Unit = { }
  def mouseReleased(e: MouseEvent): Unit = { }
  def mouseDragged(e: MouseEvent) { resetHighlight() }
  def mouseMoved(e: MouseEvent): Unit = { }
}
