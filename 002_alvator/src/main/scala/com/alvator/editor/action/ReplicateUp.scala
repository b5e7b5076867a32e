/*
 * Duplicates the whole lines touched by the caret's dot and mark, inserting the copy in front of
 * the first of them and selecting the copy; any exception is only logged.
 */
package com.alvator.editor.action
import scala.language.`3.0-migration`

import java.awt.event.ActionEvent
import javax.swing.text.TextAction
import javax.swing.text.Caret
import nucleus.ELX._
import nucleus.LoggingHelper
import com.alvator.editor._

class ReplicateUp extends TextAction("replicate-up") with TextComponentHelper with LoggingHelper {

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
				doc.insertString(off, text, null)
				// The copy now spans off to offend and pushes the originals down, so with off 10
				// and offend 20 the selection covers 10 to 19.
				c.setDot(off)
				c.moveDot(offend - 1)
			} catch {
				case ex: Exception => error("Error in ReplicateUp " + ex)
			}
		}
	}
}
