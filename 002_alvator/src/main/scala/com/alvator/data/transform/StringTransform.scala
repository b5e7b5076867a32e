/*
 * Per-value string ops on one field, plus two ops that change the record count. resultType gives
 * each op's result type and None for unknown ops. compute maps a single value, computeAll numbers
 * a whole column for enum-to-int, and apply handles split and merge itself while passing every
 * other op to FieldTransform.apply. Arguments come from param1 and param2 through arg, using the
 * request parameters.
 */
package com.alvator.data.transform

import java.text.{DecimalFormat, ParsePosition, SimpleDateFormat}

import com.alvator.data.{FieldTransform, RichSchema}
import com.alvator.data2.{DataSchema, DataType}
import nucleus.param.Template

/**
 * Ops on a string field. "split" gives one record per piece; "merge" joins the values of the
 * records that agree on every other field; "enum-to-int" numbers the distinct values in order of
 * appearance; the parsing ops use param1 as the format and give null where it does not match.
 */
case class StringTransform(override val field: String, override val op: String, override val param1: Option[Template],
                           override val param2: Option[Template], override val newColumn: Option[String])
  extends FieldTransform(field, op, param1, param2, newColumn) {
  import RichSchema._

  def typeName: String = StringTransform.TypeName
  def inputType: DataType = DataType.STRING

  def resultType(o: String): Option[DataType] = o match {
    case "upper" | "lower" | "hiragana-to-katakana" | "katakana-to-hiragana" | "zenkaku-to-ascii" |
         "zenkaku-to-hankaku" | "ascii-to-zenkaku" | "hankaku-to-zenkaku" | "capitalize" | "trim" | "ltrim" |
         "null-to-string" | "rtrim" | "lpad" | "rpad" | "first" | "last" | "add-prefix" | "add-suffix" |
         "replace" | "slice" | "split" | "merge" | "extract" => Some(DataType.STRING)
    case "starts-with" | "ends-with" | "matches" | "enum-to-boolean" => Some(DataType.BOOLEAN)
    case "count" | "index-of" | "last-index-of" | "to-int" | "enum-to-int" => Some(DataType.LONG)
    case "to-float" => Some(DataType.DOUBLE)
    case "to-decimal" => Some(DataType.DECIMAL)
    case "to-date" => Some(DataType.DATE)
    case "to-time" => Some(DataType.TIME)
    case "to-timestamp" => Some(DataType.TIMESTAMP)
    case _ => None
  }

  private def p1(params: Map[String, String]) = arg(param1, params, "first argument")
  private def p2(params: Map[String, String]) = arg(param2, params, "second argument")
  /**
   * Parses a trimmed Int argument; bad text becomes an IllegalArgumentException naming the op.
   */
  private def n(s: String): Int =
    try s.trim.toInt catch { case _: NumberFormatException => throw new IllegalArgumentException(s"$typeName $op: not a number: $s") }

  /**
   * Maps one char to one char, so the length never changes.
   */
  private def mapChars(s: String)(f: Char => Char) = s.map(f)

  /**
   * param1 is a DecimalFormat pattern, and to-decimal parses to BigDecimal to keep every digit.
   * The whole trimmed text must be consumed, so "12x" gives null where parse alone would give 12.
   */
  private def parseNumber(s: String, params: Map[String, String]): Number = {
    val df = new DecimalFormat(p1(params))
    if (op == "to-decimal") df.setParseBigDecimal(true)
    val pos = new ParsePosition(0)
    val r = df.parse(s.trim, pos)
    if (pos.getIndex < s.trim.length) null else r
  }

  private def parseDate(s: String, params: Map[String, String]): java.util.Date = {
    val f = new SimpleDateFormat(p1(params))
    // Non-lenient parsing plus the full-consumption check means an impossible day such as the 30th
    // of February gives null instead of rolling into March.
    f.setLenient(false)
    val pos = new ParsePosition(0)
    val d = f.parse(s.trim, pos)
    if (pos.getIndex < s.trim.length) null else d
  }

  def compute(value: AnyRef, row: Array[AnyRef], schema: DataSchema, params: Map[String, String]): AnyRef = {
    val s = value.asInstanceOf[String]
    // A null value stays null, except that null-to-string puts in param1.
    if (s == null) return if (op == "null-to-string") p1(params) else null
    def bool(b: Boolean) = java.lang.Boolean.valueOf(b)
    def long(l: Long) = java.lang.Long.valueOf(l)
    op match {
      case "upper" => s.toUpperCase
      case "lower" => s.toLowerCase
      // Hiragana and katakana code points differ by 0x60.
      case "hiragana-to-katakana" => mapChars(s)(c => if (c >= '\u3041' && c <= '\u3096') (c + 0x60).toChar else c)
      case "katakana-to-hiragana" => mapChars(s)(c => if (c >= '\u30A1' && c <= '\u30F6') (c - 0x60).toChar else c)
      case "zenkaku-to-ascii" | "zenkaku-to-hankaku" =>
        // Full-width forms U+FF01..U+FF5E sit 0xFEE0 above ASCII, and the ideographic space
        // becomes a plain space; zenkaku-to-hankaku also narrows the katakana.
        val a = mapChars(s)(c => if (c >= '\uFF01' && c <= '\uFF5E') (c - 0xFEE0).toChar else if (c == '\u3000') ' ' else c)
        if (op == "zenkaku-to-ascii") a else StringTransform.toHankakuKana(a)
      case "ascii-to-zenkaku" => mapChars(s)(c => if (c >= '!' && c <= '~') (c + 0xFEE0).toChar else if (c == ' ') '\u3000' else c)
      case "hankaku-to-zenkaku" =>
        val a = mapChars(s)(c => if (c >= '!' && c <= '~') (c + 0xFEE0).toChar else if (c == ' ') '\u3000' else c)
        // NFKC widens half-width katakana and joins their voiced marks, but it also folds
        // full-width ASCII back, so the ASCII widening is done again afterwards.
        java.text.Normalizer.normalize(a, java.text.Normalizer.Form.NFKC).map(c => if (c >= '!' && c <= '~') (c + 0xFEE0).toChar else if (c == ' ') '\u3000' else c)
      // The lookarounds split around each whitespace char without dropping it, so mkString
      // restores the spacing: "ab  cd" gives "Ab  Cd".
      case "capitalize" => s.split("(?<=\\s)|(?=\\s)").map(w => if (w.isEmpty) w else w.head.toUpper +: w.tail).mkString
      case "trim" => s.trim
      case "ltrim" => s.replaceAll("^\\s+", "")
      case "rtrim" => s.replaceAll("\\s+$", "")
      case "null-to-string" => s
      case "lpad" | "rpad" =>
        val pad = p1(params)
        val len = n(p2(params))
        // An empty pad, or a value already long enough, is returned unchanged; padding never
        // shortens.
        if (pad.isEmpty || s.length >= len) s
        else {
          // Example: pad "xy", length 5 and value "a" give fill "xyxy", so lpad yields "xyxya".
          val fill = (pad * (len / pad.length + 1)).take(len - s.length)
          if (op == "lpad") fill + s else s + fill
        }
      case "first" => s.take(n(p1(params)))
      case "last" => s.takeRight(n(p1(params)))
      case "starts-with" => bool(s.startsWith(p1(params)))
      case "ends-with" => bool(s.endsWith(p1(params)))
      case "add-prefix" => p1(params) + s
      case "add-suffix" => s + p1(params)
      case "replace" => s.replace(p1(params), p2(params))
      case "slice" =>
        // Both ends are clamped to the string, and the end never precedes the start: "hello" with
        // 1 and 99 gives "ello", and with 3 and 1 gives an empty result.
        val from = math.max(0, math.min(s.length, n(p1(params))))
        val to = math.max(from, math.min(s.length, n(p2(params))))
        s.substring(from, to)
      case "count" => long(s.length)
      case "matches" => bool(s.matches(p1(params)))
      case "extract" =>
        val m = java.util.regex.Pattern.compile(p1(params)).matcher(s)
        val g = n(p2(params))
        // Group 0 is the whole first match; no match, or a group number above the pattern's count,
        // gives null.
        if (m.find() && g <= m.groupCount) m.group(g) else null
      case "index-of" => long(s.indexOf(p1(params)))
      case "last-index-of" => long(s.lastIndexOf(p1(params)))
      // longValue drops any fraction.
      case "to-int" => Option(parseNumber(s, params)).map(x => long(x.longValue)).orNull
      case "to-float" => Option(parseNumber(s, params)).map(x => java.lang.Double.valueOf(x.doubleValue)).orNull
      case "to-decimal" => Option(parseNumber(s, params)).map(x => new java.math.BigDecimal(x.toString)).orNull
      case "to-date" => Option(parseDate(s, params)).map(d => new java.sql.Date(d.getTime)).orNull
      case "to-time" => Option(parseDate(s, params)).map(d => new java.sql.Time(d.getTime)).orNull
      case "to-timestamp" => Option(parseDate(s, params)).map(d => new java.sql.Timestamp(d.getTime)).orNull
      case "enum-to-boolean" =>
        val t = s.trim.toLowerCase
        // These six words are accepted in any case after trimming; any other text gives false.
        bool(t == "true" || t == "yes" || t == "y" || t == "t" || t == "1" || t == "on")
      case _ => throw new IllegalArgumentException(s"Unknown op: $op")
    }
  }

  override def computeAll(values: IndexedSeq[AnyRef], rows: IndexedSeq[Array[AnyRef]], schema: DataSchema,
                          params: Map[String, String]): Option[IndexedSeq[AnyRef]] = op match {
    // enum-to-int needs every value at once. Distinct non-null values get 0, 1, 2 in order of
    // first appearance, so b, a, b, null, c gives 0, 1, 0, null, 2, and nulls use no number. Every
    // other op returns None.
    case "enum-to-int" =>
      val seen = scala.collection.mutable.LinkedHashMap[AnyRef, java.lang.Long]()
      Some(values.map(v => if (v == null) null else seen.getOrElseUpdate(v, java.lang.Long.valueOf(seen.size.toLong))))
    case _ => None
  }

  override def apply(schema: DataSchema, rows: Seq[Array[AnyRef]], params: Map[String, String]): Seq[Array[AnyRef]] = op match {
    case "split" =>
      if (!canWorkWith(schema)) throw new IllegalArgumentException(s"$typeName cannot work with field $field")
      val idx = schema.indexOf(field)
      val sep = p1(params)
      rows.flatMap { r =>
        val s = r(idx).asInstanceOf[String]
        // The separator is taken literally, and the -1 limit keeps trailing empty pieces, so
        // "a,b," gives three records; a null value or an empty separator leaves one record.
        val parts: Seq[String] = if (s == null || sep.isEmpty) Seq(s) else s.split(java.util.regex.Pattern.quote(sep), -1).toSeq
        // With newColumn the piece is appended and the field is kept; otherwise a copy has the
        // field replaced.
        parts.map(p => if (newColumn.isDefined) r :+ p else { val c = r.clone(); c(idx) = p; c })
      }
    case "merge" =>
      if (!canWorkWith(schema)) throw new IllegalArgumentException(s"$typeName cannot work with field $field")
      val idx = schema.indexOf(field)
      val sep = p1(params)
      // Records are grouped on all their other columns as a List, so they must agree exactly
      // elsewhere; groups come out in order of first appearance.
      val groups = rows.toIndexedSeq.zipWithIndex.groupBy { case (r, _) => r.toList.patch(idx, Nil, 1) }
      groups.values.toIndexedSeq.sortBy(_.head._2).map { g =>
        // Null values are skipped, so a group of only nulls joins to an empty string.
        val joined = g.map(_._1(idx)).filter(_ != null).mkString(sep)
        // A new column is appended to the group's first record, which keeps its own field value.
        if (newColumn.isDefined) g.head._1 :+ joined else { val c = g.head._1.clone(); c(idx) = joined; c }
      }
    case _ => super.apply(schema, rows, params)
  }
}

object StringTransform {
  val TypeName = "string"

  /**
   * Katakana in the order of the half-width block starting at U+FF66, so index i maps to 0xFF66 +
   * i.
   */
  private val fullKana = "ヲァィゥェォャュョッーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン"

  /** Full-width katakana to the half-width forms (U+FF66..U+FF9D); voiced marks are split off. */
  def toHankakuKana(s: String): String = {
    val sb = new StringBuilder
    s.foreach { c0 =>
      // NFD splits a voiced kana into its base letter and a combining mark.
      val d = java.text.Normalizer.normalize(c0.toString, java.text.Normalizer.Form.NFD)
      val base = d.head
      val i = fullKana.indexOf(base)
      // A base letter outside the table keeps the original character.
      if (i < 0) sb.append(c0)
      else {
        sb.append((0xFF66 + i).toChar)
        d.tail.foreach {
          // The combining voiced and semi-voiced marks become their half-width forms; any other
          // trailing mark is copied.
          case '\u3099' => sb.append('\uFF9E')
          case '\u309A' => sb.append('\uFF9F')
          case x => sb.append(x)
        }
      }
    }
    sb.toString
  }
}
