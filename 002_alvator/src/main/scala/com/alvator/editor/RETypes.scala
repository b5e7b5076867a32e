/*
 * Describes a highlighting language as an ordered list of token types. It registers one named
 * style per type plus a bold-capable "keyword" style, and joins the type regexes into a single
 * DOTALL alternation. Subclasses supply tokenTypes, and the lazy pattern captures them on the
 * first matcher call.
 */
package com.alvator.editor

import java.awt.Color
import java.util.regex.{Matcher, Pattern}

import javax.swing.text.{StyleConstants, StyledDocument}
import com.alvator.ui.StandardColor

abstract class RETypes {
  def tokenTypes: List[TokenType]

  def isKeyword(word: String): Boolean = false

  def getKeywordColor = StandardColor.PURPLE

  def isKeywordBold = true

  def setStyles(doc: StyledDocument): Unit = {
    for (tt <- tokenTypes) {
      // Each style takes its token type's name; a type without a color still gets a style, just
      // with no foreground.
      val tokenStyle = doc.addStyle(tt.name, null)
      tt.color foreach (StyleConstants.setForeground(tokenStyle, _))
    }

    val keywordStyle = doc.addStyle("keyword", null)
    StyleConstants.setForeground(keywordStyle, getKeywordColor)
    if (isKeywordBold) StyleConstants.setBold(keywordStyle, true)
  }

  // One capturing group per token type, in order
  lazy val expression: String = tokenTypes.map(_.expression).mkString("(", ")|(", ")")

  lazy val pattern: Pattern = Pattern.compile(expression, Pattern.DOTALL)

  def matcher(text: String): Matcher = pattern.matcher(text)
}

object RETypes {
  val LineComment  = TokenType("linecomment",  "//[^\n]*", Some(StandardColor.FOREST_GREEN))

  val StarComment  = TokenType("starcomment",  "/\\*[^*]*\\*+(?:[^/*][^*]*\\*+)*/", Some(StandardColor.FOREST_GREEN))

  val Atom         = TokenType("atom",         "[a-zA-Z]\\w*", None)

  /**
   * The lookbehind rejects an opening quote that follows a backslash.
   */
  val Text         = TokenType("text",         """(?<!\\)"(?:\\.|[^"\\])*"""", Some(Color.blue))

  val Char         = TokenType("char",         """'(?:\\[^']+|[^'])'""",    Some(Color.blue))

  val Number       = TokenType("number",       """[0-9]+(?:\.[0-9]+)?""",   Some(StandardColor.SADDLE_BROWN))

  val Substitution = TokenType("substitution", """\$\{[^\}]*\}""",          Some(StandardColor.ORANGE_RED))
}
