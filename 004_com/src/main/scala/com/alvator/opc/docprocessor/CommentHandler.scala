package com.alvator.opc.docprocessor

import scala.jdk.CollectionConverters._

import org.jdom.Element
import com.alvator.opc.{Package, XMLPart}

/**
 * The Word comments of a template. Their text comes from "/word/comments.xml" (paragraphs joined
 * by new lines, trimmed); their range marks from the document, header and footer parts.
 * Configuration comments (see DPConfig) are read by DPConfig, so their range marks are taken out of
 * the document here and the walk never meets them.
 */
class CommentHandler(pkg: Package) {
  import CommentHandler._

  private val m_Texts: Map[String, String] = readComments(pkg).toMap

  private val (m_Config, m_Comments) = pkg.getParts().asScala.toList.collect {
    case xml: XMLPart if xml.getName == "/word/document.xml" || xml.getName.startsWith("/word/header") ||
                         xml.getName.startsWith("/word/footer") => xml
  }.flatMap { xml =>
    xml.getDocument().getRootElement.getDescendants.asScala.collect {
      case e: Element if isRangeMark(e) => e
    }.toList
  }.map { e =>
    val id = e.getAttributeValue("id", Processor.NS_W)
    Comment(e, id, m_Texts.getOrElse(id, ""))
  }.partition(c => DPConfig.isConfig(c.getText()))

  m_Config.foreach(_.removeFromDocument())

  /** The comments whose ranges mark the document, in document order. */
  def getComments(): List[Comment] = m_Comments

  def getComment(id: String): Option[String] = m_Texts.get(id)
}

object CommentHandler {
  val COMMENTS = "/word/comments.xml"

  private def isRangeMark(e: Element): Boolean =
    XMLUtil.equals(e, "commentRangeStart", Processor.NS_W) || XMLUtil.equals(e, "commentRangeEnd", Processor.NS_W)

  /** (id, text) of every comment in the comments part, in order; empty when there is none. */
  def readComments(pkg: Package): List[(String, String)] =
    Option(pkg.getPart(COMMENTS)) match {
      case Some(xml: XMLPart) =>
        xml.getDocument().getRootElement.getChildren("comment", Processor.NS_W).asScala.toList.collect {
          case c: Element =>
            val paras = c.getChildren("p", Processor.NS_W).asScala.toList.collect { case p: Element => paragraphText(p) }
            c.getAttributeValue("id", Processor.NS_W) -> paras.mkString("\n").trim
        }
      case _ => Nil
    }

  private def paragraphText(p: Element): String =
    p.getDescendants.asScala.collect {
      case e: Element if XMLUtil.equals(e, "t", Processor.NS_W) => e.getText
      case e: Element if XMLUtil.equals(e, "tab", Processor.NS_W) => "\t"
    }.mkString
}
