/*
 * JavaScript highlighting types combine RETypes token kinds with a hard-coded keyword set. Both
 * Kit and kit build documents backed by a new REJavaScriptTypes instance.
 */
package com.alvator.editor

import scala.collection.immutable.List
import javax.swing.text.StyledEditorKit

object REJavaScriptTypes {
  import RETypes._

  val ALL = List(LineComment, StarComment, Atom, Text, Char, Number)
  val Keywords = buildKeywords

  /**
   * Lookup is an exact, case-sensitive Set match, so "If" is not a keyword.
   */
  def buildKeywords = Set(
    "function",
    "var",
    "else",
    "for",
    "if", "in", "new",
    "return",
    "while", "with", "break",
    "case", "continue",
    "default",
    "false",
    "this",
    "true"
    )

  class Kit extends StyledEditorKit {
    override def createDefaultDocument: EditorDocument = new EditorDocument(new REJavaScriptTypes)
  }

  def kit = new StyledEditorKit {
    override def createDefaultDocument = new EditorDocument(new REJavaScriptTypes)
  }

}

/**
 * Every instance shares the companion's ALL and Keywords.
 */
class REJavaScriptTypes extends RETypes {
  val tokenTypes = REJavaScriptTypes.ALL
  override def isKeyword(word: String) = REJavaScriptTypes.Keywords(word)
}
