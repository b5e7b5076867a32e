/*
 * Wraps a JDOM element with a comment id and text, tells whether it is a commentRangeStart, and
 * can detach it from its parent.
 */
package com.alvator.opc.docprocessor;

import org.jdom.Element

final case class Comment(e: Element, id: String, text: String) {

  def getElement() = e;
  def isStart() = "commentRangeStart".equals(e.getName);

  def getText() = text;

  def removeFromDocument() = Option(e.getParent).foreach {parent => 
    parent.removeContent(e)
  }

  override
  def toString() = "Comment(" + id + "," + text + ")";
}
