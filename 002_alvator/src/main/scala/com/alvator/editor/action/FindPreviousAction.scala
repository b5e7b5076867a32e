/*
 * Selects the nearest occurrence of the find field's text before the caret, then returns focus to
 * the editor.
 */
package com.alvator.editor.action

import java.awt.event._
import javax.swing.text._

import com.alvator.arch._
import com.alvator.editor._
import scala.swing.Swing._

class FindPreviousAction(editor:JEditor, findField:JTextComponent)
  extends ArchAction("Editor.FindPreviousAction") {
  setEnabled(false)

  def actionPerformed(e:ActionEvent):Unit = {
    getPrevious match {
      case Some((a, b)) ⇒
        val c = editor.getCaret
        c.setDot(a)
        c.moveDot(b)
      case None ⇒
    }
    onEDT(editor.requestFocus())
  }

  def getPrevious:Option[(Int, Int)] = {
    val find = findField.getText
    if (find.length > 0) {
      val doc = editor.getDocument
      val selectedText = editor.getSelectedText
      val pos = if (find == selectedText) editor.getSelectionStart else editor.getCaretPosition
      // Only text before pos is searched, so a match must end at or before it; with "abab", find
      // "ab" and 2–4 selected, pos is 2 and the result is (0, 2).
      val text = doc.getText(0, pos)
      val idx = text.lastIndexOf(find)
      if (idx >= 0) Some((idx, idx+find.length)) else None
    }
    else None
  }
}
