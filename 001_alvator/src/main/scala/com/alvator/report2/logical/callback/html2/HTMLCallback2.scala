/*
 * Turns a report element's HTML data into stacked bitmap images. render sends URL sources to
 * HTMLCallback; other sources get their ${...} placeholders substituted and go to renderText.
 * renderText converts the text to layout blocks and draws each block into its own scaled image.
 * Each image becomes an Image output placed below the previous one, and the element height may
 * then be adjusted. The companion object lazily reads settings from the
 * "elixir.rml.callback.html2" config and builds the label shown at design time.
 */
package com.alvator.report2.logical.callback.html2

import java.awt.{Graphics2D, Rectangle, Color}
import java.awt.image.BufferedImage
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import javax.swing.{ImageIcon, JLabel, SwingConstants}

import com.alvator.arch.LoggingHelper2
import com.alvator.report2.data.ControlSourceProcessor
import com.alvator.report2.logical.callback.{Callback, CallbackContext, HTMLCallback}
import com.alvator.report2.logical.model.Image
import com.alvator.report2.raw.constants.Alignment
import com.alvator.report2.raw.model.CallbackElement
import nucleus.{Config, Elixir}
import com.alvator.ui.StandardColor

/**
  * HTML rendering using java2d
  */
class HTMLCallback2 extends Callback {
  import HTMLCallback2._
  import RenderAttributedString.{run, setupGraphics}

  /**
   * Only Error is caught here: it is logged and not rethrown, while exceptions pass to the caller.
   */
  override def render(e: CallbackElement, cxt: CallbackContext): Unit = {
    log.info("Rendering with HTMLCallback2")
    try {
      val csrc = e.getControlSource
      val ctype = csrc.getType
      if ("URL" equals ctype) {
        val old = new HTMLCallback
        old.renderURL(e, cxt)
      }
      else {
        val rawText = String.valueOf(ControlSourceProcessor.getData(csrc))
        val text = cxt.substitute(rawText, START, END)

        renderText(Some(e), text, cxt)
      }
    }
    catch {
      case ex: Error =>
        log.error("Error rendering HTML: " + ex, ex)
    }
  }

  def renderText(optE: Option[CallbackElement], text: String, cxt: CallbackContext): Unit = {
    // Nested blocks with no columns are dropped so they produce no empty images.
    val asList = HTMLToAttributedString.run(text).filterNot(isEmpty)

    val fullWidth = cxt.getSize.getWidth.toInt
    // Context sizes are 20 times pixel units, so a width of 2010 gives ceil(100.5) = 101 pixels.
    val pxWidth = math.ceil(fullWidth / 20f).toInt

    // each layout block is rendered into its own image, stacked vertically
    var y = 0
    for ((blk, idx) <- asList.zipWithIndex) {
      // The pixel indent is multiplied by 20 so it is in the same units as fullWidth.
      val availableWidth = fullWidth - (blk.pxIndentWidth * 20)
      val pxHeight = blk.pxHeight(availableWidth)

      // The bitmap is Scale times larger than the block, and the scale transform below lets
      // drawing use unscaled pixels; with Scale 2, a 101x30 block gives a 202x60 image.
      val img = new BufferedImage(pxWidth * Scale, pxHeight * Scale, BufferedImage.TYPE_INT_ARGB)
      val g2d = setupGraphics(img.createGraphics())
      g2d.scale(Scale, Scale)

      if (WhiteBackground) {
        g2d.setColor(Color.WHITE)
        g2d.fillRect(0, 0, pxWidth, pxHeight)
      }
      g2d.setColor(Color.BLACK)
      g2d.translate(blk.pxIndentWidth, blk.pxMargins.top)

      // The prefix is drawn left of the indent by moving back its width, and the second translate
      // restores the origin; only ASLayoutBlock supplies the text it needs.
      blk.prefix.foreach { p =>
        g2d.translate(-p.pxWidth, 0)
        blk match {
          case asblk: ASLayoutBlock => p.render(g2d, asblk.as)
          case _ =>
        }
        g2d.translate(p.pxWidth, 0)
      }

      run(g2d, blk, availableWidth)

      g2d.dispose()
      setImage(cxt, y, img)
      // y counts unscaled pixels and is the top offset of the next block.
      y += img.getHeight() / Scale
    }

    optE.foreach { e =>
      val eh = e.getHeight
      val newh = y * 20

      // The new height y*20 is applied only when the element allows shrinking or growing in that
      // direction.
      if (e.isShrinkable && eh > newh)
        cxt.setHeight(newh)
      if (e.isGrowable && eh < newh)
        cxt.setHeight(newh)
    }
  }

  def isEmpty(lb: LayoutBlock) = lb match {
    case lb: NestedLayoutBlock => lb.columns.isEmpty
    case _ => false
  }

  def setImage(cxt: CallbackContext, y: Int, img: BufferedImage) = {
    val image = new Image()
    val rc = cxt.getRect()
    image.setLeft(rc.x)
    // Pixel offsets become context units, and image height is unscaled: 60 / 2 * 20 = 600.
    image.setTop(rc.y + y * 20)
    image.setWidth(rc.width)
    image.setHeight(img.getHeight() * 20 / Scale)
    image.setRaw(cxt.getRaw())
    // serialId is shared by all instances, which gives every image a distinct picture name.
    image.setPicture("HTML2CallbackImage" + serialId.incrementAndGet())
    image.setSizeMode("Zoom")
    image.setHorizontalAlign(Alignment.CENTER.NAME)
    image.setVerticalAlign(Alignment.CENTER.NAME)
    image.setImage(img)

    cxt.addOutput(image)
  }

  /**
   * Transforms are undone in reverse order and the clip is restored, so later design painting is
   * unaffected; nothing is drawn if the icon failed to load.
   */
  override def renderDesign(cxt: CallbackElement, g: Graphics2D, rc: Rectangle): Unit = {
    optLoading.foreach { loading =>
      val oldClip = g.getClip
      g.clip(rc)
      g.translate(rc.x, rc.y)
      g.scale(20d, 20d)
      loading.paint(g)
      g.scale(1/20d, 1/20d)
      g.translate(-rc.x, -rc.y)
      g.setClip(oldClip)
    }

  }
}

/**
  * Companion object holding the HTML2 rendering configuration
  */
object HTMLCallback2 extends LoggingHelper2 {
  private val BASE = "com/alvator/icons/standardIcons/"

  private val START = "${"
  private val END = "}"

  /**
   * Settings are read on first use, not when the object is created.
   */
  lazy val config: Config  = Elixir.get(classOf[Config])
  lazy val html2Config = config.getConfig("elixir.rml.callback.html2")

  lazy val isEnabled: Boolean = html2Config.getBoolean("enabled")
  lazy val Scale: Int = html2Config.getInt("scale")
  lazy val Indent: Int = html2Config.getInt("indent")
  lazy val DefaultFontFamily: String = html2Config.getString("default-font.family")
  lazy val DefaultFontSize: Int = html2Config.getInt("default-font.size")
  lazy val TBMargin: Int = html2Config.getInt("top-bottom-margin")
  lazy val WhiteBackground: Boolean = html2Config.getBoolean("white-background")
  lazy val TableMargin: Int = html2Config.getInt("table-margin")
  /**
   * Becomes None when lookup returns its null default.
   */
  lazy val TableLine = Option(StandardColor.lookup(html2Config.getString("table-line"), null))

  def isEnabledJ() = isEnabled

  val serialId = new AtomicInteger()

  /**
   * A missing resource or an unreadable image yields None.
   */
  lazy val optIcon: Option[ImageIcon] = try {
    val cl = Thread.currentThread().getContextClassLoader
    val url = cl.getResource(BASE + "new.png")
    Option(ImageIO.read(url)).map(i => new ImageIcon(i))
  }
  catch {
    case ex: Exception => None
  }

  lazy val optLoading = optIcon.map { icon =>
    val loading = new JLabel("HTML will render here", icon, SwingConstants.LEFT)
    loading.setSize(loading.getPreferredSize)
    loading
  }
}
