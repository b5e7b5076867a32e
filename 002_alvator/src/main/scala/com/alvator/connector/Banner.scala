/*
 * Swing banner image that draws its picture, overlays the same picture at 40% opacity with a
 * moving offset, and writes white text on top. A background thread started in the constructor
 * advances the offset every 100 ms and requests a repaint on the event thread until stop is
 * called.
 */
package com.alvator.connector
import scala.language.`3.0-migration`

import java.awt.AlphaComposite
import java.awt.Color
import java.awt.Dimension
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints._
import java.util.concurrent.atomic.AtomicBoolean

import com.alvator.connector.Swing._

final class Banner(
  resource:String,
  val text:String,
  prefSize:Dimension)
extends Image(resource) {
  preferredSize = prefSize

  val half:AlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f)
  val full:AlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f)

  /**
   * An atomic flag lets stop, called from another thread, be seen by the animation loop, which
   * exits after its current iteration.
   */
  var _stop:AtomicBoolean = new AtomicBoolean

  def stop() {
    _stop.set(true)
  }

  override def paintComponent(g2:Graphics2D) {
    g2.setComposite(full)
    g2.drawImage(img, 0, 0, null)

    g2.setComposite(half)
    // The overlay is shifted by the negated offset, so it slides across the base image.
    g2.drawImage(img, -s1.x, -s1.y, null)

    g2.setComposite(full)
    g2.setColor(Color.WHITE)
    g2.setRenderingHint(KEY_ANTIALIASING, VALUE_ANTIALIAS_ON);

    g2.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 24))
    g2.drawString(text, 10, 33)
  }

  /**
   * Must be initialised before the thread starts at the end of the constructor, since each tick
   * steps it.
   */
  private val s1 = new State(0, 0, 1, 1)

  class State(var x:Int, var y:Int, var dx:Int, var dy:Int) {
    /**
     * Moves the offset one step and bounces it inside the image's overhang beyond the component:
     * with an image 500 wide and a component 300 wide, x runs from 0 to 200 and reverses at each
     * end.
     */
    def step() {
      val sz = size
      val spanX = img.getWidth(null) - sz.width
      val spanY = img.getHeight(null) - sz.height

      x += dx
      if (x < 0) {
        x = 0
        dx = -dx
      }
      else if (x > spanX) {
        x = spanX
        dx = -dx
      }

      y += dy
      if (y < 0) {
        y = 0
        dy = -dy
      }
      else if (y > spanY) {
        y = spanY
        dy = -dy
      }
    }
  }

  val thread = new Thread("animation") {
    override def run() {
      while(! _stop.get) {
        s1.step()
        onEDT {
          repaint()
        }
        Thread.sleep(100)
      }
    }
  }

  thread.start()
}
