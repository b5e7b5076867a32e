package com.alvator.data2.datasource.text

import java.util.regex.Pattern

/**
 * How the lines of a text source split into fields. The name is the id of the wizard page that
 * edits the definition.
 */
sealed trait TextDataDefinition {
  def name: String

  /** The fields of one line; None when the line holds no record. */
  def split(line: String): Option[Array[String]]
}

/** Fields separated by a character; a qualifier character ('\u0000' for none) quotes fields holding separators. */
final case class SeparatedTextDataDefinition(sep: Char = ',', qualifier: Char = '"') extends TextDataDefinition {
  val name = "Text-Separator"

  def split(line: String): Option[Array[String]] = {
    val fields = scala.collection.mutable.ArrayBuffer[String]()
    val sb = new StringBuilder
    var quoted = false
    var i = 0
    while (i < line.length) {
      val ch = line.charAt(i)
      if (qualifier != '\u0000' && ch == qualifier) {
        // A doubled qualifier inside a quoted field stands for one qualifier character.
        if (quoted && i + 1 < line.length && line.charAt(i + 1) == qualifier) { sb.append(ch); i += 1 }
        else quoted = !quoted
      } else if (ch == sep && !quoted) {
        fields += sb.toString; sb.clear()
      } else sb.append(ch)
      i += 1
    }
    fields += sb.toString
    Some(fields.toArray)
  }
}

/** Fields of fixed widths, in characters; text after the last width is ignored. */
final case class FixedWidthTextDataDefinition(widths: List[Int]) extends TextDataDefinition {
  val name = "Text-FixedWidth"

  def getWidths: List[Int] = widths

  def split(line: String): Option[Array[String]] = {
    var pos = 0
    Some(widths.map { w =>
      val s = if (pos >= line.length) "" else line.substring(pos, math.min(line.length, pos + w))
      pos += w
      s.trim
    }.toArray)
  }
}

/**
 * Each line matching the pattern is a record whose fields are the pattern's groups. Lines before
 * the first match of the start pattern and after a match of the stop pattern are skipped (empty
 * patterns mean no limit).
 */
final case class RegExpTextDataDefinition(pattern: String, start: String, stop: String) extends TextDataDefinition {
  val name = "Text-RegExp"

  def patternString: String = pattern
  def startPatternString: String = start
  def stopPatternString: String = stop

  @transient private lazy val compiled = Pattern.compile(pattern)

  def split(line: String): Option[Array[String]] = {
    val m = compiled.matcher(line)
    if (!m.matches()) None
    else Some((1 to m.groupCount()).map(g => Option(m.group(g)).getOrElse("")).toArray)
  }
}
