/*
 * Splits paragraph (p) elements wherever run text contains NewLineMarker, turning one paragraph
 * into several consecutive sibling paragraphs. walk searches downward for paragraphs and gives
 * each to expandP. expandP detaches the paragraph's runs and re-adds them one at a time through
 * expandRun. When a run's text holds the marker, expandRun keeps the first piece, moves the rest
 * into a new paragraph inserted right after the current one, and hands that paragraph back so
 * expandP can keep splitting it.
 */
package com.alvator.opc.docprocessor

import com.alvator.arch.LoggingHelper2
import org.jdom.Element

import scala.jdk.CollectionConverters._

object NewLineExpander extends LoggingHelper2 {
  val NewLineMarker = "@NL@"

  def walk(e: Element): Unit =
    // Iterates over a snapshot list, so paragraphs inserted during expansion are not visited again
    // by this loop.
    e.getChildren.asScala.toList.collect { case c: Element => c }.foreach { child =>
      if(isPara(child)) {
        expandP(e, child)
      } else {
        walk(child)
      }
    }

  def expandP(parent: Element, childPara: Element): Element = {
    // Runs after a split go into the last paragraph produced so far
    var newPara = childPara
    if (containsNLMarker(childPara)) {
      val children = childPara.getChildren.asScala.toList.collect { case c: Element => c }
      // The runs are detached here so each can be re-added below; children that are not runs stay
      // in place.
      childPara.removeChildren("r", Processor.NS_W)
      children.foreach { child =>
        if(isRun(child)) {
          expandRun(parent, newPara, child) match {
            case Some(remainder) =>
              newPara = expandP(parent, remainder)
            case None =>
          }
        }
      }
    }
    newPara
  }

  def expandRun(parent: Element, childPara: Element, childRun: Element): Option[Element] = {
    val text = getRunText(childRun)
    split(text) match {
      case Nil =>
        childPara.addContent(childRun)
        None
      case _ :: Nil =>
        childPara.addContent(childRun)
        None
      // For "a@NL@b@NL@c", run "a" stays in this paragraph and a clone gets "b@NL@c"; expandP on
      // that clone splits again, giving three paragraphs in a row.
      case head :: tail =>
        // Clone paragraph
        val paraClone = clone(childPara)

        // Remove runs from cloned paragraph
        paraClone.removeChildren("r", Processor.NS_W)

        // Add the clone after the processed paragraph
        parent.addContent(parent.indexOf(childPara) + 1, paraClone)

        // Clone run
        val runClone = clone(childRun)

        // Set run to the head text and add it
        setRunText(childRun, head)
        childPara.addContent(childRun)

        // Set the clone to the tail text and add it
        setRunText(runClone, tail.mkString(NewLineMarker))
        paraClone.addContent(runClone)

        // Return the clone for further processing
        Some(paraClone)
    }
  }

  def split(text: String): List[String] = {
    log.info(s"Split $text")

    val idx = text.indexOf(NewLineMarker)
    if(idx < 0) {
      List(text)
    } else {
      // A trailing marker yields an empty last piece, so "a@NL@" gives List("a", "").
      text.substring(0, idx) :: split(text.substring(idx + NewLineMarker.length))
    }
  }

  def isPara(e: Element): Boolean = XMLUtil.equals(e, "p", Processor.NS_W)

  def isRun(e: Element): Boolean = XMLUtil.equals(e, "r", Processor.NS_W)

  def getRunText(e: Element): String =
    // Returns the untrimmed text of the first descendant element whose trimmed text is non-blank,
    // or "" if there is none.
    e.getDescendants.asScala.collect { case x: Element => x }.find(_.getTextTrim.nonEmpty).map(_.getText).getOrElse("")

  def setRunText(e: Element, text: String): Unit = {
    // Only direct t children are replaced, so other children of the run are kept.
    e.removeChildren("t", Processor.NS_W)

    val t = new Element("t", Processor.NS_W)
    t.setText(text)
    e.addContent(t)
  }

  def containsNLMarker(e: Element): Boolean =
    e.getDescendants.asScala.collect { case x: Element => x }.exists(_.getTextTrim.contains(NewLineMarker))

  def clone(e: Element): Element = e.clone() match {
    case c: Element => c
    case x => throw new RuntimeException(s"Clone Element returned a $x")
  }
}
