/*
 * Swing component that reads an image resource once, at construction, and paints it at its
 * top-left corner.
 */
package com.alvator.connector

import java.awt.Graphics2D
import javax.imageio.ImageIO

import com.alvator.arch.ARM

import scala.swing.Component

class Image(val resource: String) extends Component {
  val img: java.awt.Image = loadImage()

  override def paintComponent(g: Graphics2D): Unit = g.drawImage(img, 0, 0, null)

  private def loadImage(): java.awt.Image =
    ARM.run { arm =>
      // The resource path is resolved through the current thread's context class loader.
      val cl = Thread.currentThread.getContextClassLoader
      val is = arm.manage(cl.getResourceAsStream(resource))

      ImageIO.read(is)
    }
}
