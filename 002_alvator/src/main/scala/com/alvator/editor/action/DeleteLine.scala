/*
 * Deletes each whole line touched by the caret's dot and mark in an editable text component.
 */
package com.alvator.editor.action

import java.awt.event.ActionEvent
import javax.swing.text._

import com.alvator.editor._
import nucleus.{ELX, LoggingHelper}

class DeleteLine extends TextAction("delete-line") with TextComponentHelper with LoggingHelper {

  override def actionPerformed(e: ActionEvent): Unit = {
    val target = getTextComponent(e)
    if ((target != null) && target.isEditable) {
      val c = target.getCaret
      val dot = c.getDot
      val mark = c.getMark
      try {
        val dotLine = getLineOfOffset(target, dot)
        val markLine = getLineOfOffset(target, mark)
        val start = math.min(dotLine, markLine)
        val stop = math.max(dotLine, markLine)
        val doc = target.getDocument
        val off = getLineStartOffset(target, start)
        var offEnd = getLineEndOffset(target, stop)
        val docLength = doc.getLength
        // The end offset is clamped so remove never reaches past the document end.
        if (offEnd > docLength) offEnd = docLength
        doc.remove(off, offEnd - off)
      } catch {
        case ex: BadLocationException =>
          ELX.warn(s"BadLocation: $ex")
      }
    }
  }
}
