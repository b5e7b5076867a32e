/*
 * Moves the caret between matching round or curly brackets: a closer just before the caret sends
 * it before its opener, an opener just after sends it past its closer.
 */
package com.alvator.editor.action

import java.awt.event.ActionEvent
import javax.swing.text._

import com.alvator.editor._

class GoToMatchingBracket extends TextAction("go-to-matching-bracket") with TextComponentHelper {

  override def actionPerformed(e:ActionEvent):Unit = {
    val target = getTextComponent(e)
    if (target != null) {
      val text = getText(target)
      val idx = target.getCaretPosition
      if (isMatchable(idx)) {
        val chBefore = if (idx > 0) text.charAt(idx-1) else ' '
        val pos:Option[Int] =
          if (chBefore == ')') findPreviousMatching('(', ')', idx, text)
          else if (chBefore == '}') findPreviousMatching('{', '}', idx, text)
          else {
            val chAfter = if (idx < text.length) text.charAt(idx) else ' '
            if (chAfter == '(') findNextMatching(')', '(', idx, text)
            else if (chAfter == '{') findNextMatching('}', '{', idx, text)
            else None
          }
        pos foreach { i ⇒
          target.setCaretPosition(i)
        }
      }
    }
  }

  /**
   * Scans backwards from idx, counting incCh up and decCh down; in "f(a(b))" with idx 7 the count
   * runs 1, 2, 1, 0 and stops at the '(' at index 1.
   */
  def findPreviousMatching(decCh:Char, incCh:Char, idx:Int, text:String):Option[Int] = {
    var count = 0
    text.substring(0, idx).zipWithIndex.reverse.foreach { case (c, i) ⇒
      if (isMatchable(i)) {
        if (c == decCh) count -= 1
        else if (c == incCh) count += 1
        if (count == 0) return Some(i)
      }
    }
    None
  }

  def findNextMatching(decCh:Char, incCh:Char, idx:Int, text:String):Option[Int] = {
    var count = 0
    text.substring(idx).zipWithIndex.foreach { case (c, i) ⇒
      if (isMatchable(idx + i)) {
        if (c == decCh) count -= 1
        else if (c == incCh) count += 1
        // Adding 1 places the caret after the closing bracket; from idx 1 in "f(a(b))" it returns
        // 7.
        if (count == 0) return Some(idx + i + 1)
      }
    }
    None
  }

  protected def getText(target:JTextComponent):String = target.getText

  /**
   * The default treats every position as countable; subclasses can override this and getText to
   * exclude positions.
   */
  protected def isMatchable(pos:Int):Boolean = true
}
