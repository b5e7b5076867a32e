/*
 * Swing text action that pads the caret with spaces up to the next tab stop, or indents every line
 * of a multi-line selection by one tab width of spaces. Line numbers and offsets come from helper
 * calls, and bad offsets are logged as warnings instead of thrown.
 */
package com.alvator.editor.action

import com.alvator.editor._

import java.awt.event.ActionEvent

import javax.swing.text.{BadLocationException, TextAction}

import nucleus._

class InsertTabSpaces 
    extends TextAction("insert-tab-spaces")
    with TextComponentHelper
    with LoggingHelper {

  /**
   * The operation to perform when this action is triggered.
   *
   * @param e the action event
   */
  def actionPerformed(e: ActionEvent): Unit = {
    val target = getTextComponent(e)

    if ((target != null) && target.isEditable) {
      val tabSize = getTabSize(target)
      val c = target.getCaret
      val dot = c.getDot
      val mark = c.getMark

      try {
        val dotLine = getLineOfOffset(target, dot)
        val markLine = getLineOfOffset(target, mark)

        if (dotLine == markLine) {
          val startOff = getLineStartOffset(target, dotLine)
          val stopOff = math.min(dot, mark)
          // Column is counted from the selection's left end. For example, with tabSize 4 and
          // column 6, 4 - 6 % 4 gives 2 spaces, reaching column 8. Any selected text is replaced.
          val inc = tabSize - ((stopOff - startOff) % tabSize)
          target.replaceSelection(" " * inc)
        } else {
          val start = math.min(dotLine, markLine)
          val stop = math.max(dotLine, markLine)
          val doc = target.getDocument
          val tab = " " * tabSize

          (start to stop).foreach{ i =>
            // Both end lines are included, so each line from start to stop gets tabSize spaces at
            // its start.
            val off = getLineStartOffset(target, i)
            doc.insertString(off, tab, null)
          }
        }
      } catch {
        case ex: BadLocationException =>
          ELX.warn("BadLocation: " + ex)
      }
      // Resetting the remembered column makes later up/down moves use the caret's new position.
      target.getCaret.setMagicCaretPosition(null)
    }
  }
}
