package com.alvator.report2.logical.callback.html2

import java.io.StringReader

import com.alvator.arch.LoggingHelper2
import com.alvator.report2.logical.callback.html2.HTMLCallback2._
import org.apache.commons.codec.binary.Base64
import org.w3c.dom.{Element, Text}
import org.w3c.tidy.{Tidy, TidyMessage, TidyMessageListener}

/**
 * Converts HTML to an attributed string
 */
object HTMLToAttributedString extends LoggingHelper2 {

  /**
   * Run the conversion
   * @param text the HTML
   * @return the list of LayoutBlocks constructed from all of the input
   */
  def run(text: String): List[LayoutBlock] = {

    val tidy: Tidy = new Tidy()
    tidy.setQuiet(true)
    tidy.setShowWarnings(false)
    // Set from inside the Tidy listener below; any ERROR-level message makes run return Nil,
    // whereas warnings are ignored.
    var foundError = false

    tidy.setMessageListener(new TidyMessageListener() {
      override def messageReceived(msg: TidyMessage): Unit = {
        val level = msg.getLevel
        if (level == TidyMessage.Level.ERROR) {
          log.warn(s"line: ${msg.getLine} col: ${msg.getColumn} ${msg.getMessage}")
          foundError = true

        }
      }
    })

    // A null output stream means Tidy only builds the DOM and writes no cleaned copy.
    val dom = tidy.parseDOM(new StringReader(text), null)

    if (!foundError) {

      val builder = new AttributedStringBuilder()

      // Start with the document root element
      val root = dom.getDocumentElement
      render(root, builder)

      // For convenience, wrap up the last line
      builder.newline()
      builder.layoutBlocks.toList
    }
    else {
      Nil
    }
  }

  /**
   * Render an element.
   * This routine is called recursively on all children.
   * @param e the element
   * @param builder the builder
   */
  def render(e: Element, builder: AttributedStringBuilder): Unit = {

    // Every style pushed in renderBegin must be popped in renderEnd, so the depth should match
    // after the children; a mismatch is only logged, not corrected.
    val origDepth = builder.styleDepth
    renderBegin(e, builder)

    val children = e.getChildNodes
    val len = children.getLength

    // Children are rendered in document order, and nodes that are neither elements nor text are
    // skipped.
    for (i <- 0 until len) {
      children. item(i) match {
        case x: Element => render(x, builder)
        case x: Text => builder.addText(x.getData)
        case _ =>
      }
    }

    renderEnd(e, builder)
    val endDepth = builder.styleDepth
    if (origDepth != endDepth) {
      log.error(s"origDepth=$origDepth endDepth=$endDepth for ${e.getTagName} with ${e.getTextContent}")
    }
  }

  /**
   * Render the beginning of an element
   * @param e the element
   * @param builder the builder
   */
  def renderBegin(e: Element, builder: AttributedStringBuilder): Unit = {

    val tagName = e.getTagName

    // Block tags also get a newline in renderEnd, so they always sit on their own lines.
    if (isBlock(tagName)) {
      builder.newline()
    }

    PredefStyles.get(tagName)
        .foreach(s => builder.pushStyle(tagName + " predef", s))

    Option(e.getAttribute("style"))
        .foreach(s => builder.pushStyle(tagName + " style", s))

    if (hasTopBottomMargins(tagName)) {
      builder.setTopBottomMargins(TBMargin)
    }

    tagName match {
      case "br"
      => () // handled in renderEnd
      case "div"
      => Option(e.getNodeValue()).foreach(txt => builder.addText(txt))
      case "hr"
      => builder.addHR()
      case "p"
      => Option(e.getNodeValue()).foreach(txt => builder.addText(txt))
      case "span"
      => Option(e.getNodeValue()).foreach(txt => builder.addText(txt))
      case "blockquote"
      => builder.indent()
      case "li"
      => Option(e.getNodeValue()).foreach(txt => builder.addText(txt))
      case "img"
      => renderImage(e, builder)
      case "ol"
      => builder.startOL()
      case "td"
      => builder.startTD(
        Option(e.getAttribute("width"))
            .flatMap(widthWithoutPercent)
      )
      case "tr"
      => builder.startTR()
      case "ul"
      => builder.startUL()
      case _
      =>
    }

  }

  /**
   * Given a string possibly terminating in %,
   * return its integer equivalent inside an Option
   * @param s the input
   * @return the integer, if any, inside an Option
   */
  def widthWithoutPercent(s: String): Option[Int] =
    // "50%" gives Some(50), " 30 %" gives Some(30), and "auto" gives None.
    s.stripSuffix("%").trim().toIntOption

  private val BlockTags =
    Set(
      // TODO: more
      "div", "p", "ul", "ol", "hr",
      "h1", "h2", "h3", "h4", "h5", "h6",
      "tr", "td"
    )

  /**
   * Determine whether an element is a block (paragraph-like element)
   * @param tagName the element's tag name
   * @return whether the element is a block
   */
  def isBlock(tagName: String): Boolean =
    BlockTags.contains(tagName)

  private val HasTopBottomMarginTags =
    Set("h1", "h2", "h3", "h4", "ul", "ol")

  /**
   * Determine whether an element should have top/bottom margins
   * @param tagName the element's tag name
   * @return whether it should
   */
  def hasTopBottomMargins(tagName: String): Boolean =
    HasTopBottomMarginTags.contains(tagName)

  /**
   * Render an image element
   * @param e the element (must be "img")
   * @param builder the builder
   */
  def renderImage(e: Element, builder: AttributedStringBuilder): Unit = {

    val src = e.getAttribute("src")

    if (src.startsWith("data:")) {
      val s1 = src.stripPrefix("data:")
      // The index is of the comma itself, so the comma stays in s2: "data:image/png;base64,QUJD"
      // gives ",QUJD". Without a comma, indexOf is -1 and substring throws.
      val s2 = s1.substring(s1.indexOf(","))
      // the rest is base64
      val bytes = Base64.decodeBase64(s2)
      builder.addImage(bytes)
    }
    else {
      builder.addImage(src)
    }

  }

  /**
   * Render the end of an element
   * @param e the element
   * @param builder the builder
   */
  def renderEnd(e: Element, builder: AttributedStringBuilder): Unit = {

    val tagName = e.getTagName

    if (isBlock(tagName)) {
      builder.newline()
    }

    tagName match {
      case "br"
      => builder.newline()
      case "li"
      => builder.newline()
      case "ol"
      => builder.endOL()
      case "td"
      => builder.endTD()
      case "tr"
      => builder.endTR()
      case "ul"
      => builder.endUL()
      case "blockquote"
      => builder.outdent()
      case _
      => ()
    }

    if (hasTopBottomMargins(tagName)) {
      builder.popStyle(tagName + " tbmargins")
    }

    // Pops run in reverse of renderBegin's push order: margins first, then style, then predef. The
    // same Option test as renderBegin keeps each push and pop paired.
    Option(e.getAttribute("style"))
        .foreach(s => builder.popStyle(tagName + " style"))

    PredefStyles.get(tagName)
        .foreach(s => builder.popStyle(tagName + " predef"))
  }

  private val PredefStyles =
    HTMLCallback2.html2Config.getStringMap("styles")

}
