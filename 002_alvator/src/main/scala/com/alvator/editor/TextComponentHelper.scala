/*
 * Converts between character offsets and line or column positions in a Swing text component,
 * treating each child of the document's default root element as one line.
 */
package com.alvator.editor

import javax.swing.text.{BadLocationException, JTextComponent}

trait TextComponentHelper {
  def getLineOfOffset(c: JTextComponent, offset: Int): Int = {
    val doc = c.getDocument
    if (offset < 0)
      throw new BadLocationException("Can't translate offset to line", -1)
    else if (offset > doc.getLength)
      throw new BadLocationException("Can't translate offset to line", doc.getLength + 1)
    else {
      val map = doc.getDefaultRootElement
      map.getElementIndex(offset)
    }
  }

  def getLineStartOffset(c: JTextComponent, line: Int): Int = {
    val doc = c.getDocument
    val map = doc.getDefaultRootElement

    if (line < 0)
      throw new BadLocationException("Negative line", -1)
    else if (line >= map.getElementCount)
      throw new BadLocationException("No such line", doc.getLength + 1)
    else {
      val lineElem = map.getElement(line)
      lineElem.getStartOffset
    }
  }

  def getLineEndOffset(c: JTextComponent, line: Int): Int = {
    val doc = c.getDocument
    val map = doc.getDefaultRootElement

    if (line < 0)
      throw new BadLocationException("Negative line", -1)
    else if (line >= map.getElementCount)
      throw new BadLocationException("No such line", doc.getLength + 1)
    else {
      val lineElem = map.getElement(line)
      // Swing end offsets are exclusive, so this is one past the line's last character, including
      // its newline.
      lineElem.getEndOffset
    }
  }

  def getColumnOfOffset(c: JTextComponent, offset: Int): Int = {
    val line = getLineOfOffset(c, offset)
    val start = getLineStartOffset(c, line)
    offset - start
  }

  def getLineCount(c: JTextComponent) = c.getDocument.getDefaultRootElement.getElementCount

  def getTabSize(target: JTextComponent): Int =
    // Falls back to 2 when the document has no "tabSize" property.
    Option(target.getDocument.getProperty("tabSize")).map(_.asInstanceOf[Int]).getOrElse(2)
}
