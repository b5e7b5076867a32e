/*
 * Turns a stream of HTML-like events (style pushes and pops, text, images, lists, table rows and
 * cells, rules) into an ordered list of layout blocks. Text and images collect in currentLine
 * until newline() turns them into one styled AttributedString and appends an ASLayoutBlock with
 * the current margins, alignment and list prefix. Styles form a parent-linked chain: a push must
 * extend the current style, and a pop returns to its parent. Ordered-list counters are saved on a
 * stack when a list opens and restored when it closes. endTR folds the blocks since the last row
 * start into one nested block of columns.
 */
package com.alvator.report2.logical.callback.html2

import java.awt.Color
import java.awt.font.{ GraphicAttribute, ImageGraphicAttribute, TextAttribute }
import java.awt.image.BufferedImage
import java.io.{ ByteArrayInputStream, IOException }
import java.net.URL
import java.text.AttributedCharacterIterator.Attribute
import java.text.AttributedString
import java.util

import com.alvator.arch.LoggingHelperOld
import com.alvator.report2.logical.callback.html2.HTMLCallback2._
import javax.imageio.ImageIO

import scala.jdk.CollectionConverters._
import scala.collection.mutable.ListBuffer

class AttributedStringBuilder extends LoggingHelperOld {

  /**
   * Applied to a whole line first in newline(), so each run's own attributes override these
   * defaults.
   */
  val DefaultAttributes = new util.HashMap[Attribute, Any]
  DefaultAttributes.put(TextAttribute.FAMILY, DefaultFontFamily)
  DefaultAttributes.put(TextAttribute.SIZE, DefaultFontSize.toFloat)
  DefaultAttributes.put(TextAttribute.FOREGROUND, Color.BLACK)

  /**
   * allAttrs merges the parent chain first, so a child's keys win, e.g. a parent with font-size
   * 12pt and a child with 14pt gives 14pt. child() zeroes top and bottom margins but keeps left
   * and right, so vertical margins stay on the style that set them. withInUL clears inOL, so
   * bullets win inside a nested UL.
   */
  case class Style(parent: Option[Style], attrs: Map[String, String], pxMargins: Margins, inULDepth: Int = 0, inOL: Boolean = false) {
    val allAttrs: Map[String, String] = parent match {
      case None    => attrs
      case Some(p) => p.allAttrs ++ attrs
    }

    def inUL: Boolean = inULDepth > 0

    def child(as: Map[String, String]): Style = {
      val newMargins = pxMargins.copy(top = 0, bottom = 0)
      Style(parent = Some(this), attrs = as, pxMargins = newMargins, inULDepth = inULDepth, inOL = inOL)
    }

    def withInUL: Style = Style(parent = Some(this), attrs = Map.empty, pxMargins = pxMargins, inULDepth + 1, inOL = false)

    def withInOL: Style = Style(parent = Some(this), attrs = Map.empty, pxMargins = pxMargins, inULDepth = inULDepth, inOL = true)

    def withIndent: Style = {
      val newMargins = pxMargins.copy(left = pxMargins.left + Indent)
      copy(parent = Some(this), pxMargins = newMargins)
    }

    def withTopBottomMargins(top: Int, bottom: Int): Style = {
      val newMargins = pxMargins.copy(top = pxMargins.top + top, bottom = pxMargins.bottom + bottom)
      copy(parent = Some(this), pxMargins = newMargins)
    }
  }

  val DefaultStyle: Style = Style(parent = None, attrs = Map("text-align" -> "left"), pxMargins = Margins(0, 0, 0, 0))

  private var currentStyle = DefaultStyle

  private var _nextOL = 1

  /**
   * Stack of the counters of enclosing ordered lists, pushed by startOL and popped by endOL.
   */
  private var _outerOLs: List[Int] = Nil

  val layoutBlocks = new ListBuffer[LayoutBlock]()

  sealed trait Inline {
    def text: String
    def attrs: util.Map[Attribute, Any]
  }

  val currentLine = new ListBuffer[Inline]()

  case class InlineText(attrs: util.Map[Attribute, Any], text: String) extends Inline

  case class InlineImageBytes(bytes: Array[Byte]) extends Inline {
    val text = "\uFFFC"
    val attrs: util.Map[Attribute, Any] = Map.empty[Attribute, Any].asJava

    val img: BufferedImage = ImageIO.read(new ByteArrayInputStream(bytes))
  }

  case class InlineImageURL(url: String) extends Inline {

    val text = "\uFFFC"
    val attrs: util.Map[Attribute, Any] = Map.empty[Attribute, Any].asJava

    val img: BufferedImage = try ImageIO.read(new URL(url)) catch { case _: IOException => null }
  }

  var y: Double = 0d

  def styleDepth: Int = styleDepth(currentStyle)

  /**
   * Counts parent links, so DefaultStyle has depth 0.
   */
  def styleDepth(s: Style): Int = s.parent match {
    case None      => 0
    case Some(par) => 1 + styleDepth(par)
  }

  def pushStyle(item: String, style: String): Unit = {
    // Splits on ';', cuts each part at its first ':', trims the key and strips the colon from the
    // value, e.g. "color: rgb(1,2,3); font-weight:bold" gives color -> rgb(1,2,3) and font-weight
    // -> bold; a repeated key keeps its last value.
    val styleMap = style.split(";").map(_.span(_ != ':')).map(kv => kv._1.trim -> kv._2).toMap.view.mapValues(_.stripPrefix(":").trim).toMap
    pushStyle(item, currentStyle.child(styleMap))
  }

  def pushStyle(item: String, style: Style): Unit = {
    // Throws IllegalArgumentException unless the new style directly extends the current one, which
    // keeps the chain linear so popStyle can undo pushes one at a time.
    require(style.parent == Some(currentStyle)) //You can only push onto the current style
    currentStyle = style
  }

  def indent(): Unit = {
    // Flushing first lays out pending text with the old margins before the indent applies.
    newline()
    pushStyle("indent", currentStyle.withIndent)
  }

  def outdent(): Unit = {
    newline()
    popStyle("outdent")
  }

  /**
   * Pushes without a newline and adds pxy to both margins; the caller must pop it.
   */
  def setTopBottomMargins(pxy: Int): Unit = pushStyle("tbmargins", currentStyle.withTopBottomMargins(pxy, pxy))

  def startUL(): Unit = {
    newline()
    pushStyle("startUL", currentStyle.withInUL)
  }

  def startOL(): Unit = {
    newline()
    pushStyle("startOL", currentStyle.withInOL)
    // Saves the current counter so a nested list starts at 1 and the outer list resumes after
    // endOL.
    _outerOLs = _nextOL :: _outerOLs
    _nextOL = 1
  }

  def startTR(): Unit = {
    newline()
    layoutBlocks += BeginTRLayoutBlock
  }

  def startTD(optWidth: Option[Int]): Unit = {
    newline()
    layoutBlocks += TDLayoutBlock(optWidth)
    // The cell style resets text-align to left, margins to zero and list state, yet keeps
    // inherited font attributes through the parent, and popping it returns to the style before the
    // cell.
    pushStyle("td", DefaultStyle.copy(parent = Some(currentStyle)))
  }

  def endTD(): Unit = {
    popStyle("td")
    newline()
  }

  def endTR(): Unit = {
    newline()
    // A startTR must come first; the row marker and everything after it are cut out and rebuilt.
    val startTR = layoutBlocks.lastIndexOf(BeginTRLayoutBlock)
    val content = layoutBlocks.toList.slice(startTR + 1, layoutBlocks.length)
    layoutBlocks.remove(startTR, content.size + 1)

    val columns = new ListBuffer[TD]()
    val current = new ListBuffer[LayoutBlock]()
    // Walking backwards, each TD marker closes the blocks gathered since it, e.g. [TD(a), X, Y,
    // TD(b), Z] gives TD(b,[Z]) then TD(a,[X,Y]), reversed to source order. Blocks before the
    // first TD are dropped.
    content.reverse.foreach {
      case TDLayoutBlock(optWidth) =>
        columns += TD(optWidth, current.reverse.toList)
        current.clear()
      case lb =>
        current += lb
    }

    // The row takes the indent width of whatever block now ends the list, or 0 when the list is
    // empty.
    val pxIndent = if (layoutBlocks.nonEmpty) {
      layoutBlocks(layoutBlocks.length - 1).pxIndentWidth
    } else {
      0
    }

    layoutBlocks += NestedLayoutBlock(pxIndent, columns.reverse.toList)
  }

  def nextOL(): Int = {
    // Returns the current number, then advances it.
    val ret = _nextOL
    _nextOL += 1
    ret
  }

  def endUL(): Unit = {
    newline()
    require(currentStyle.inUL, "Must be in UL!")
    popStyle("endUL")
  }

  def endOL(): Unit = {
    newline()
    require(currentStyle.inOL, "Must be in OL!")
    popStyle("endOL")
    // With no saved counter the current one is left as is.
    _outerOLs match {
      case n :: rest =>
        _nextOL = n
        _outerOLs = rest
      case Nil =>
    }
  }

  def addText(txt: String): Unit = {
    if (txt.nonEmpty) {
      // Attributes are resolved now, so later style changes do not affect text already added.
      val attrs = buildAttrs(currentStyle.allAttrs)
      currentLine += InlineText(attrs, txt)
    }
  }

  def addImage(img: Array[Byte]): Unit = {
    currentLine += InlineImageBytes(img)
  }

  def addImage(url: String): Unit = {
    currentLine += InlineImageURL(url)
  }

  def addHR(): Unit = {
    newline()
    layoutBlocks += HRLayoutBlock
  }

  def popStyle(item: String): Unit = {
    currentStyle = currentStyle.parent match {
      // An unmatched pop logs the call tree and falls back to DefaultStyle rather than failing.
      case None =>
        log.warn("Unmatched popStyle " + LoggingHelperOld.callTree(5))
        DefaultStyle
      case Some(parent) =>
        parent
    }
  }

  def newline(): Unit = {
    // Does nothing on an empty line, so repeated calls add no empty blocks.
    if (currentLine.nonEmpty) {

      //Handle text
      val sb = new StringBuilder
      // Each image adds one object-replacement character, so it fills one character position.
      currentLine.foreach { il => sb.append(il.text) }
      val as = new AttributedString(sb.toString())
      as.addAttributes(DefaultAttributes, 0, sb.length)
      var start = 0
      // Offsets follow each inline's span, e.g. "ab", an image, then "c" map to [0,2), [2,3) and
      // [3,4).
      currentLine.foreach { il =>
        val end = start + il.text.length
        il match {
          case InlineText(a, _) =>
            as.addAttributes(a, start, end)
          case InlineImageBytes(a) =>
            // ImageIO.read returns null for unreadable data; with origin (0, h) the image's bottom
            // edge sits on the baseline.
            Option(ImageIO.read(new ByteArrayInputStream(a))) match {
              case Some(img) =>
                val h = img.getHeight
                val imgAttr = new ImageGraphicAttribute(img, GraphicAttribute.ROMAN_BASELINE, 0, h)
                as.addAttribute(TextAttribute.CHAR_REPLACEMENT, imgAttr, start, end)
              case None =>
                log.warn("Image bytes not valid")
            }
          case iu @ InlineImageURL(url) =>
            // The URL image was fetched when the inline was made; it is null if reading failed.
            Option(iu.img) match {
              case Some(img) =>
                val h = img.getHeight
                val imgAttr = new ImageGraphicAttribute(img, GraphicAttribute.ROMAN_BASELINE, 0, h)
                as.addAttribute(TextAttribute.CHAR_REPLACEMENT, imgAttr, start, end)
              case None =>
                log.warn("Image not found for " + url)
            }
        }
        start = end
      }
      currentLine.clear()

      // Each OL line uses up one counter value; OL is checked first, so an OL inside a UL gets
      // numbers.
      val prefix = if (currentStyle.inOL) {
        Some(OLPrefix(nextOL()))
      } else if (currentStyle.inUL) {
        Some(ULPrefix(currentStyle.inULDepth))
      } else {
        None
      }

      // The lookup cannot miss, since every style chain ends at DefaultStyle, which sets
      // text-align.
      val alignment = Alignment(currentStyle.allAttrs("text-align"))
      layoutBlocks += ASLayoutBlock(as, currentStyle.pxMargins, alignment, prefix)
    }
  }

  /**
   * Keys and values are trimmed and matched exactly, so unknown keys or values such as "Bold" are
   * ignored.
   */
  private def buildAttrs(as: Map[String, String]): util.HashMap[Attribute, Any] = {
    val map = new util.HashMap[Attribute, Any]

    as.foreach { case (k0, v0) =>
      (k0.trim, v0.trim) match {

        case ("font-family", v) =>
          map.put(TextAttribute.FAMILY, getFamily(v))

        case ("font-size", v) =>
          map.put(TextAttribute.SIZE, getSize(v))

        case ("font-weight", "bold")    => map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD)
        case ("font-weight", "normal") => map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR)

        case ("font-style", "italic") => map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE)
        case ("font-style", "normal") => map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR)

        case ("text-decoration", "underline")    => map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)
        case ("text-decoration", "line-through") => map.put(TextAttribute.STRIKETHROUGH, true)
        case ("text-decoration", "none") =>
          map.put(TextAttribute.UNDERLINE, -1)
          map.put(TextAttribute.STRIKETHROUGH, false)

        case ("color", v) =>
          map.put(TextAttribute.FOREGROUND, getColor(v))

        // Transparent backgrounds set no attribute.
        case ("background-color", "transparent") =>
        // NOP
        case ("background-color", v) =>
          map.put(TextAttribute.BACKGROUND, getColor(v))

        case ("vertical-align", "sub")      => map.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB)
        case ("vertical-align", "super")    => map.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER)

        case other =>
      }
    }
    map
  }

  private def getFamily(s: String): String = {
    val families: Array[String] = s.split(",")
    // Keeps only the first family and strips its quotes, e.g. "'Arial', sans-serif" gives Arial.
    families.head.trim.stripPrefix("\"").stripSuffix("\"").stripPrefix("'").stripSuffix("'")
  }

  private def getSize(s: String): Float = {
    // pt and px values are both used as the same number; a non-numeric prefix such as "abcpx"
    // makes toFloat throw.
    if (s.endsWith("pt")) {
      s.stripSuffix("pt").toFloat
    } else if (s.endsWith("px")) {
      s.stripSuffix("px").toFloat
    } else {
      // Keywords map to fixed sizes; anything else, including "medium" or "1.2em", gives 12.
      stripBrowserPrefix(s) match {
        case "xx-large" => 18
        case "x-large"  => 16
        case "large"    => 14
        case "small"    => 10
        case "x-small"  => 8
        case _          => 12
      }
    }
  }

  private def stripBrowserPrefix(s: String): String = s.stripPrefix("-webkit-").stripPrefix("-moz-").stripPrefix("-ms-")

  private def getColor(s: String): Color = {
    // Only rgb(r, g, b) is parsed; a short list or out-of-range part is caught and gives black,
    // and other forms such as hex log a warning and give black.
    if (s.startsWith("rgb(")) {
      try {
        val rgb = s.stripPrefix("rgb(").stripSuffix(")").split(",").map(_.trim)
        new Color(rgb(0).toInt, rgb(1).toInt, rgb(2).toInt)
      } catch {
        case ex: Exception =>
          log.error("Exception parsing color "+s+": "+ex)
          Color.BLACK
      }
    } else {
      log.warn("Can't handle color "+s)
      Color.BLACK
    }
  }
}
