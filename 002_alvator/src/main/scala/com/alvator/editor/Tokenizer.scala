/*
 * Splits text into tokens by repeatedly finding the next match of the combined pattern and mapping
 * the matching group back to its token type. Text between matches is skipped.
 */
package com.alvator.editor

import java.util.regex.Matcher

import scala.annotation.tailrec

class Tokenizer(types: RETypes, text: String) {
  val matcher: Matcher = types.matcher(text)

  def tokens: List[Token] = tokens(Nil)

  @tailrec
  final def tokens(list: List[Token]): List[Token] = {
    if (matcher.find)
      // Each token is prepended, so the result lists tokens from last to first position.
      tokens(getToken(matcher.start) :: list)
    else
      list
  }

  def getToken(pos: Int): Token = {
    // The first non-null group identifies which token type matched
    def matchIdx(i: Int): Int = {
      // Group i stands for tokenTypes(i - 1), which holds only while the type regexes use
      // non-capturing groups, as the shown ones do.
      if (matcher.group(i) != null) i else matchIdx(i + 1)
    }

    val groupIdx = matchIdx(1)
    if (groupIdx - 1 < types.tokenTypes.length)
      Token(matcher.group(groupIdx), types.tokenTypes(groupIdx-1), pos)
    else
      throw new IllegalStateException(s"getToken($pos) with groupIdx=$groupIdx exceeds types.tokenTypes length ${types.tokenTypes.length}")
  }
}
