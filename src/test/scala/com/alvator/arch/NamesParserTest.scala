/*
 * Checks NamesParser on whitespace-separated names, where square brackets group words with spaces
 * into one name. Tabs and newlines also separate names, [] adds nothing, repeats collapse into the
 * Set, and bracket mistakes come back as Left.
 */
package com.alvator.arch

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.io.ByteArrayOutputStream

class NamesParserTest {

  @Test
  def mainPrintsParsedNames(): Unit = {
    val out = new ByteArrayOutputStream()
    // Console.withOut captures what main prints.
    Console.withOut(out)(NamesParser.main(Array("a [b c]  d")))
    assertEquals("Right(Names(Set(Name(a), Name(b c), Name(d))))", out.toString.trim)
  }

  @Test
  def parsesPlainAndBracketedNames(): Unit = {
    assertEquals(Right(Names(Set(Name("x"), Name("y z")))), NamesParser("\tx\n[y z] []"))
    assertEquals(Right(Names(Set.empty)), NamesParser("   "))
    assertEquals(Right(Names(Set(Name("a")))), NamesParser("a a"))
  }

  @Test
  def reportsBracketErrors(): Unit = {
    assertEquals(Left(NamesParser.MissingCloseSquare), NamesParser("a [b"))
    assertEquals(Left(NamesParser.UnexpectedCloseSquare), NamesParser("a ]"))
    assertEquals(Left(NamesParser.UnexpectedCloseSquare), NamesParser("a]"))
    assertEquals(Left(NamesParser.UnexpectedNestedOpenSquare), NamesParser("[a [b]]"))
    // An open bracket right after a name counts as nested, just like one inside brackets.
    assertEquals(Left(NamesParser.UnexpectedNestedOpenSquare), NamesParser("a[b]"))
  }
}
