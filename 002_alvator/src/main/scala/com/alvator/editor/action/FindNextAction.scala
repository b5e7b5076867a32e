/*
 * Selects the next occurrence of the find field's text after the caret, then returns focus to the
 * editor.
 */
package com.alvator.editor.action

import java.awt.event._
import javax.swing.text._

import com.alvator.arch._
import com.alvator.editor._
import scala.swing.Swing._

class FindNextAction(editor:JEditor, findField:JTextComponent)
  extends ArchAction("Editor.FindNextAction") {
  setEnabled(false)

  def actionPerformed(e:ActionEvent):Unit = {
    getNext match {
      case Some((a, b)) ⇒
        val c = editor.getCaret
        c.setDot(a)
        c.moveDot(b)
      case None ⇒
    }
    onEDT(editor.requestFocus())
  }

  def getNext:Option[(Int, Int)] = {
    val find = findField.getText
    if (find.nonEmpty) {
      val doc = editor.getDocument
      val selectedText = editor.getSelectedText
      // Starting past a selection that already equals the search text lets repeated use advance;
      // with "abab", find "ab" and 0–2 selected, the search begins at 2 and yields (2, 4).
      val pos = if (find == selectedText) editor.getSelectionEnd else editor.getCaretPosition
      val text = doc.getText(pos, doc.getLength - pos)
      val idx = text.indexOf(find)
      if (idx >= 0) Some((pos+idx, pos+idx+find.length)) else None
    }
    else None
  }
}
