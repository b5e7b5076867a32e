/*
 * Builds a Swing editor kit whose default document is an EditorDocument using the token types in
 * ALL. Identifiers are checked against a keyword set that is read once, when the object
 * initializes, from a bundled resource.
 */
package com.alvator.editor

import java.awt.Color
import java.io.BufferedReader
import java.util.Locale

import javax.swing.text.StyledEditorKit
import com.alvator.arch.ARM
import com.alvator.ui.StandardColor
import com.alvator.util.BufferedReaderUtil
import nucleus.RichIO._

object  RESQLTypes {
   import RETypes._
   /**
    * The alternatives are tried in this order at each position, so quoted text and chars win over
    * the atom and number patterns.
    */
   val ALL = List(TokenType("text", "\"(?:\\\\.|[^\"\\\\])*\"", Some(StandardColor.CORAL)),
                  TokenType("char", "'(?:\\\\[^']+|[^'])'", Some(StandardColor.CORAL)),
                  TokenType("atom", "[a-zA-Z]\\w*", None), Substitution,
                  TokenType("number", "[0-9]+(?:\\.[0-9]+)?",   Some(Color.magenta))
   )

   val Keywords = buildKeywords

   def kit = new StyledEditorKit() {
      override def createDefaultDocument = new EditorDocument(new RETypes {
         val tokenTypes = ALL

         // Upper-casing under a fixed English locale keeps the result independent of the default
         // locale, so list entries only match if they are upper case.
         override def isKeyword(word: String) = Keywords.contains(word.toUpperCase(Locale.ENGLISH) )
        } )
   }

   // Reads the bundled keyword list, one keyword per line, skipping blank lines
   private def buildKeywords: Set[String] = {
      ARM.run { arm =>
         val br = arm.manage(new BufferedReader(getClass.getResourceAsStream("sql-keywords.txt").utf8))
         import BufferedReaderUtil._
         // Trimming before the filter also drops whitespace-only lines and strips surrounding
         // spaces from each keyword.
         toLazyList(br).toList.map(_.trim).filter(_.nonEmpty).toSet
      }
   }
}
