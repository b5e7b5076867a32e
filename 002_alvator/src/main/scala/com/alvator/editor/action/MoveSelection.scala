/*
 * Moves the selected lines of a Swing text component up or down by one line. It cuts a
 * neighbouring block of text out of the document and reinserts it on the other side. The two
 * TextAction classes choose the path from the line count: one line does nothing, two lines go
 * through swap, which rebuilds the whole text, and more lines go through moveUp or moveDown. Those
 * two read the caret's dot and mark before editing, then restore the selection shifted by the
 * distance moved, keeping its original direction.
 */
package com.alvator.editor.action

import com.alvator.editor.TextComponentHelper
import java.awt.event.ActionEvent
import javax.swing.text._

import nucleus.{ELX, LoggingHelper}

object MoveSelection extends TextComponentHelper with LoggingHelper {

  /**
   * Exchanges the text before the first newline with the text after it, so "ab\ncd" becomes
   * "cd\nab"; with no newline the document is left as is.
   */
  def swap(target: JTextComponent): Unit = {
    val doc = target.getDocument
    val text = target.getText
    val idx = text.indexOf("\n")
    if (idx >= 0) {
      val newText = text.substring(idx + 1) + "\n" + text.substring(0, idx)
      doc.remove(0, doc.getLength)
      doc.insertString(0, newText, null)
    }
  }

  def moveUp(target: JTextComponent): Unit = {
    val c = target.getCaret
    val origDot = c.getDot
    val origMark = c.getMark
    var dot = origDot
    var mark = origMark
    try {
      // Orders the offsets so dot is the lower one, while origDot and origMark keep the caret's
      // direction for the restore.
      if (dot > mark) {
        mark = origDot
        dot = origMark
      }
      val dotLine = getLineOfOffset(target, dot)
      if (dotLine > 0) {
        val markLine = getLineOfOffset(target, mark)
        dot = getLineStartOffset(target, dotLine)
        mark = getLineEndOffset(target, markLine)
        var atEnd: Boolean = false
        val doc = target.getDocument
        // When the last line has no trailing newline, its end offset lies past the document
        // length, so the block is taken one character earlier and carries its preceding newline
        // instead.
        if (mark > doc.getLength) {
          // we're at end of document
          dot -= 1
          mark -= 1
          atEnd = true
        }
        val text = doc.getText(dot, mark - dot)
        doc.remove(dot, mark - dot)
        var newDot = getLineStartOffset(target, dotLine - 1)
        // Inserting before the newline that ends the line above keeps the block's leading newline
        // between the two lines.
        if (atEnd) newDot -= 1
        if (newDot < 0) doc.insertString(0, text.substring(1) + "\n", null)
        else doc.insertString(newDot, text, null)
        // diff is how far the block moved back, e.g. 4 when the line above starts 4 characters
        // earlier; setDot then moveDot puts the mark and dot back in their original roles.
        val diff = dot - newDot
        c.setDot(origMark - diff)
        c.moveDot(origDot - diff)
      }
    } catch {
      case ex: Exception => ELX.error(s"Error in moveUp: $ex")
    }
  }

  /**
   * Takes the line just below the selection out and reinserts it at the start of the first
   * selected line, which shifts the selection down by one; nothing happens when the selection
   * already ends on the last line.
   */
  def moveDown(target: JTextComponent): Unit = {
    val c = target.getCaret
    val origDot = c.getDot
    val origMark = c.getMark
    var dot = origDot
    var mark = origMark
    try {
      if (dot > mark) {
        mark = origDot
        dot = origMark
      }
      val dotLine = getLineOfOffset(target, dot)
      val markLine = getLineOfOffset(target, mark)
      if (markLine < getLineCount(target) - 1) {
        var start = getLineStartOffset(target, markLine + 1)
        var stop = getLineEndOffset(target, markLine + 1)
        val doc = target.getDocument
        var atEnd: Boolean = false
        // Same end-of-document case as in moveUp, so the moved line carries its preceding newline.
        if (stop > doc.getLength) {
          // we're at end of document
          start -= 1
          stop -= 1
          atEnd = true
        }
        val text = doc.getText(start, stop - start)
        doc.remove(start, stop - start)
        var newDot = math.max(0, getLineStartOffset(target, dotLine))
        if (atEnd) newDot -= 1
        if (newDot < 0) doc.insertString(0, text.substring(1) + "\n", null)
        else doc.insertString(newDot, text, null)
        // The selection moves forward by the moved line's length, e.g. 3 for "xy\n".
        val diff = stop - start
        c.setDot(origMark + diff)
        c.moveDot(origDot + diff)
      }
    } catch {
      case ex: Exception => ELX.error(s"Error in moveDown: $ex")
    }
  }
}

class MoveSelectionUp extends TextAction("move-selection-up") with TextComponentHelper with LoggingHelper {

  override def actionPerformed(e: ActionEvent): Unit = {
    val target = getTextComponent(e)
    if ((target != null) && target.isEditable) {
      try {
        val lines = getLineCount(target)
        // With two lines, moving either one up or down gives the same result, so both actions
        // swap.
        if (lines == 1) {
          // a single line has nowhere to move
        } else if (lines == 2) {
          MoveSelection.swap(target)
        } else {
          MoveSelection.moveUp(target)
        }
      } catch {
        case ex: BadLocationException => ELX.warn(s"BadLocation: $ex")
      }
    }
  }
}

class MoveSelectionDown extends TextAction("move-selection-down") with TextComponentHelper with LoggingHelper {

  override def actionPerformed(e: ActionEvent): Unit = {
    val target = getTextComponent(e)
    if ((target != null) && target.isEditable) {
      try {
        val lines = getLineCount(target)
        if (lines == 1) {
          // a single line has nowhere to move
        } else if (lines == 2) {
          MoveSelection.swap(target)
        } else {
          MoveSelection.moveDown(target)
        }
      } catch {
        case ex: BadLocationException => ELX.warn(s"BadLocation: $ex")
      }
    }
  }
}
