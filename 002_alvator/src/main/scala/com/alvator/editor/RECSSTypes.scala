/*
 * CSS highlighting setup: comment token types plus an uncoloured atom type. Keywords are read once
 * from a UTF-8 resource beside the class. kit makes documents that style atoms found in that set
 * as keywords.
 */
package com.alvator.editor

import com.alvator.arch.ARM
import com.alvator.util.BufferedReaderUtil._
import scala.collection.immutable.List
import java.io.BufferedReader
import javax.swing.text.StyledEditorKit
import nucleus.RichIO._

object RECSSTypes {
  import RETypes._

  val CssAtom = 
             // Matches runs of letters and hyphens such as "font-size".
             new TokenType("atom", "[a-zA-Z\\-]+", None)
  val ALL = List(LineComment, StarComment, CssAtom)
  val Keywords = buildKeywords

  def kit = new StyledEditorKit {
    override def createDefaultDocument =
      new EditorDocument(new RETypes {
        val tokenTypes = RECSSTypes.ALL
        override def isKeyword(word: String) = Keywords(word)
      })
  }

  private def buildKeywords =
    ARM.run { arm =>
      val br = arm manage new BufferedReader(utf8(getClass.getResourceAsStream("css-keywords.txt")))
      // Lines are trimmed and blank ones dropped; ARM closes the reader.
      toLazyList(br).toList.map(_.trim).filter( _.length > 0 ).toSet
    }
}
