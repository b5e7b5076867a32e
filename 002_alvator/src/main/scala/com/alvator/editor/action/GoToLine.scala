/*
 * Prompts for a line number and moves the caret to that line's start, scrolling it into view;
 * cancelling the prompt does nothing.
 */
package com.alvator.editor.action

import java.awt.event._
import javax.swing.text._

import com.alvator.arch._
import com.alvator.editor._
import com.alvator.ui._
import nucleus.Elixir._

class GoToLine extends TextAction("go-to-line") with TextComponentHelper {

  override def actionPerformed(e:ActionEvent):Unit = {
    val target = getTextComponent(e)
    if (target != null) {
      val f = get(classOf[ElixirFrame])
      val dlg = new IntegerPrompt("Go To Line")
      dlg.setLocationRelativeTo(f.getFrame)
      f.showModal(dlg)
      dlg.value match {
        case Some(line) ⇒
          try {
            // The entered number is treated as 1-based, hence line - 1.
            val offset = getLineStartOffset(target, line - 1)
            val rc = target.modelToView2D(offset).getBounds
            // Growing the rectangle 40 pixels above and below keeps some surrounding lines visible
            // after scrolling.
            rc.y -= 40
            rc.height += 80
            target.scrollRectToVisible(rc)
            target.setCaretPosition(offset)
            target.requestFocus()
          }
          catch {
            case e:BadLocationException ⇒ get[IErrorHandler].userError(s"Line $line not available")
          }
        case None ⇒
      }
    }
  }
}
