/*
 * A styled Swing document that keeps a dirty flag and re-colours all of its text after every edit.
 * Each insert, replace or remove lets the superclass change the text first, then marks the
 * document dirty and reruns highlightSyntax. Highlighting resets the whole text to the "default"
 * style and then applies per-token styles produced by a Tokenizer over the given RETypes. The
 * highlighting flag is held true for that pass and cleared in finally.
 */
package com.alvator.editor
import scala.language.`3.0-migration`

import com.alvator.arch.IDirtyState

import scala.collection.mutable.ListBuffer
import javax.swing.event._
import javax.swing.text._

import nucleus._

class EditorDocument(types: RETypes) extends DefaultStyledDocument with LoggingHelper with IDirtyState {
  import IDirtyState.Listener
  var m_IsDirty: Boolean = false
  val m_DirtyListeners: ListBuffer[Listener] = new ListBuffer[Listener]
  var highlighting: Boolean = false

  // Styles must be registered before highlightSyntax looks them up by name through getStyle.
  types.setStyles(this)

  // attribute changes made while highlighting are not recorded as undoable edits
  override def fireUndoableEditUpdate(e: UndoableEditEvent) {
    if (!highlighting) super.fireUndoableEditUpdate(e)
    else ()
  }

  def setDirty(b: Boolean) {
    // Listeners fire only when the flag actually flips, so repeated setDirty(true) on each
    // keystroke notifies once.
    if (m_IsDirty != b) {
      m_IsDirty = b
      for (l <- m_DirtyListeners) l.dirtyStateChanged(this)
    }
  }

  def isDirty: Boolean = m_IsDirty
  def addDirtyListener(l: Listener) { m_DirtyListeners += l }
  def removeDirtyListener(l: Listener) { m_DirtyListeners -= l }

  override def replace(offset: Int, length: Int, text: String, attrs: AttributeSet) {
    super.replace(offset, length, text, attrs)
    setDirty(true)
    highlightSyntax()
  }

  override def insertString(offset: Int, text: String, style: AttributeSet) {
    super.insertString(offset, text, style)
    setDirty(true)
    highlightSyntax()
  }

  override def remove(offset: Int, length: Int) {
    super.remove(offset, length)
    setDirty(true)
    highlightSyntax()
  }

  def highlightSyntax() {
    try {
      highlighting = true
      if (getLength > 0) {
        val text = getText(0, getLength)
        // The replace=true reset clears stale token colours from before the edit; the token styles
        // below use replace=false, so they merge over it.
        setCharacterAttributes(0, getLength, getStyle("default"), true)
        val tokenizer = new Tokenizer(types, text)
        for (token <- tokenizer.tokens) {
          val word = token.value
          // A token whose type has a colour gets the style named after its type. An uncoloured
          // token gets "keyword" only if isKeyword accepts it; otherwise it stays default.
          token.tokenType.color match {
            case Some(color) =>
              setCharacterAttributes(token.pos, token.value.length, getStyle(token.tokenType.name), false)
            case None =>
              if (types.isKeyword(word)) setCharacterAttributes(token.pos, token.value.length, getStyle("keyword"), false)
          }
        }
      }
    }
    catch {
      case ex: Exception => ELX.warn("Error in highlighting: " + ex)
    }
    finally {
      // Clearing the flag in finally keeps later edits recordable even if highlighting threw.
      highlighting = false 
    }
  }
}
