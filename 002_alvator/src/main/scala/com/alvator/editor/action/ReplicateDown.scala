/*
 * Duplicates the whole lines touched by the caret's dot and mark, inserting the copy right after
 * the last of them and then selecting the copy. Any exception while reading or inserting is only
 * logged.
 */
package com.alvator.editor.action
import scala.language.`3.0-migration`

import java.awt.event.ActionEvent
import javax.swing.text.TextAction
import javax.swing.text.Caret
import nucleus.ELX._
import nucleus.LoggingHelper
import com.alvator.editor._

class ReplicateDown extends TextAction("replicate-down") with TextComponentHelper with LoggingHelper {

	def actionPerformed(e: ActionEvent) {
		val target = getTextComponent(e)
		if ((target != null) && (target.isEditable)) {

			val c: Caret = target.getCaret
			val dot = c.getDot
			val mark = c.getMark
			try {

				val dotLine = getLineOfOffset(target, dot)
				val markLine = getLineOfOffset(target, mark)
				val start = (dotLine min markLine)
				val stop = (dotLine max markLine)

				val doc = target.getDocument
				val off = getLineStartOffset(target, start)
				val offend = getLineEndOffset(target, stop)

				val text = doc.getText(off, offend - off)
				doc.insertString(offend, text, null)
				c.setDot(offend)
				// The selection stops one short of the copy's end: with off 10 and offend 20, ten
				// characters land at 20, and 20 to 29 is selected.
				c.moveDot(offend + (offend - off) - 1)
			} catch {
				case ex: Exception => error("Error in ReplicateDown " + ex)
			}
		}
	}
}
