/*
 * Loads the shared Swing icons once, when the object initialises, from PNG resources in this
 * package found through the context class loader.
 */
package com.alvator.v2.swing.icons

import javax.imageio.ImageIO

import com.alvator.arch.ARM
import javax.swing.ImageIcon

object Icon {
  val add: ImageIcon = icon("new.png")
  val delete: ImageIcon = icon("delete.png")
  val dots: ImageIcon = icon("dots.png")
  val down: ImageIcon = icon("down.png")
  val filesystem: ImageIcon = icon("filesystem.png")
  val folder: ImageIcon = icon("folder.png")
  val greenTick: ImageIcon = icon("green-tick.png")
  val properties: ImageIcon = icon("properties.png")
  val refresh: ImageIcon = icon("refresh.png")
  val unknownFile: ImageIcon = icon("unknown-file.png")
  val up: ImageIcon = icon("up.png")

  /**
   * Reads the named PNG through a stream managed by ARM, so the stream is released once the image
   * is decoded.
   */
  def icon(name: String): ImageIcon = ARM.run { arm =>
    val cl = Thread.currentThread().getContextClassLoader
    val is = arm.manage(cl.getResourceAsStream("com/alvator/v2/swing/icons/" + name))
    new ImageIcon(ImageIO.read(is))
  }
}
