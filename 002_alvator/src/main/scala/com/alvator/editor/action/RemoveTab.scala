/*
 * Outdents each line of a selection spanning several lines by removing one leading tab, or else up
 * to tabSize leading spaces. A selection within one line is left unchanged.
 */
package com.alvator.editor.action

import com.alvator.editor.TextComponentHelper
import java.awt.event.ActionEvent
import javax.swing.text._

import nucleus.{ELX, LoggingHelper}

class RemoveTab extends TextAction("remove-tab") with TextComponentHelper with LoggingHelper {

  override def actionPerformed(e: ActionEvent): Unit = {
    val target = getTextComponent(e)
    if ((target != null) && target.isEditable) {
      val tabSize = getTabSize(target)
      val c = target.getCaret
      val dot = c.getDot
      val mark = c.getMark
      try {
        val dotLine = getLineOfOffset(target, dot)
        val markLine = getLineOfOffset(target, mark)
        if (dotLine != markLine) {
          val start = math.min(dotLine, markLine)
          val stop = math.max(dotLine, markLine)
          val doc = target.getDocument
          // Line starts are looked up afresh for each line, so offsets stay correct after earlier
          // lines lose characters.
          for (i <- start to stop) {
            val off = getLineStartOffset(target, i)
            // a short last line may end before tabSize characters
            val s = doc.getText(off, math.min(tabSize, doc.getLength - off))
            if (s.nonEmpty && s.charAt(0) == '\t') {
              /* found a tab at the beginning of the line */
              doc.remove(off, 1)
            } else {
              /* delete up to tabSize spaces */
              var dec = 0
              val len = s.length
              // Counts spaces only up to the first other character in s: with tabSize 4, six
              // leading spaces lose 4 and "  x" loses 2. Zero spaces make the remove a no-op.
              while ((dec < len) && (s.charAt(dec) == ' ')) dec += 1
              doc.remove(off, dec)
            }
          }
        }
      } catch {
        case ex: BadLocationException => ELX.warn(s"BadLocation: $ex")
      }
    }
  }
}
