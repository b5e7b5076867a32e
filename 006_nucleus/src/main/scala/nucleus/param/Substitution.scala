package nucleus.param

import java.time.{ LocalDate, LocalDateTime }
import java.time.format.DateTimeFormatter

import nucleus._
import cats.implicits._
import nucleus.param.ParamMatcher.Match

import scala.collection.mutable

/**
 * Simple substitution mechanism that replaces variables in strings with
 * values provided from a map. Variables are marked using:
 *
 * {{{
 *   ${var}
 * }}} or
 * {{{
 *   ${var<description>}
 * }}}
 * The second form is not special in anyway but allows for the addition
 * of a description to more fully define the variable.
 *
 * A default value for a variable can be specified using a format similar
 * to the description form. Implement the value portion of the variable like this:
 * {{{
 * ${var:=default}
 * }}}
 *
 * Unresolved variables are removed from the result.
 *
 */
object Substitution extends LoggingHelper {

  val Offset = """[-+]([0-9]+)[ ]*([d|m|y])?"""
  val DateOffsetRegEx = ("^" + Offset).r

  val TimestampRegEx = ("""@Timestamp\((.*)\)[ ]*(""" + Offset + ")?").r

  /**
   * The greedy match removes everything from the first "${--" to the last "--}" on a line.
   */
  val Comments = """\$\{--.*--\}"""

  /**
   * Strip out any comments of the form ${-- ... --}
   */
  def stripComments(s: String): String = {
    if (s == null) return null
    s.replaceAll(Comments, "")
  }

  def substitute(s: String, tmap: TPFSS): Task[String] = {
    val needed = getRequiredKeys(s)
    val all = needed.map{ n =>
      tmap(n).map(_.map(v => n -> v))
    }.toSeq

    // Lookups run in parallel, and keys that resolve to None are dropped before mapping.
    Task.parSequence(all).map { set =>
      substitute(s, Mapper(set.flatten.toMap))
    }
  }

  def substitute(s: String, tmap: ELXPFSS): ELX[String] = {
    val needed = getRequiredKeys(s).toList
    val all: ELX[List[Option[(String, String)]]] =
      needed.traverse{ (n: String) =>
        tmap(n).flatMap{
          case Some(v) => ELX.success(Some(n -> v))
          // Missing keys only warn. The later substitution can still fill them from defaults or
          // system properties.
          case None    => ELX.warn("Can't substitute " + n).as(None)
        }
      }
    all.map{ set =>
      substitute(s, Mapper(set.flatten.toMap))
    }
  }

  /**
   * Substitute values into a string. Supports time references of the form:
   * {{{
   * @Timestamp(dateFormat)
   * }}}
   * where dateFormat is a pattern described in {java.time.format.DateTimeFormatter}
   */
  def substitute(ins: String, map: Map[String, String]): String = substitute(ins, Mapper(map))

  def substitute(ins: String, map: PFSS): String = {

    if (ins == null) return null

    val s = stripComments(ins)

    if (s.indexOf("${") < 0) return s

    // Could use a regex but we need to do offsets as well
    val sb = new StringBuilder
    var prev = 0
    val matches = ParamMatcher.matches(s)
    matches.foreach { m =>
      // A name like "var<desc>" is looked up as "var". Without a closing '>', the name is kept as
      // written.
      val name = ignoreDependencies(m.param.name)

      TimestampRegEx.findFirstMatchIn(name) match {
        case Some(groups) =>
          if (prev < m.start) sb.append(s.substring(prev, m.start))
          val pattern = groups.group(1)
          val tstamp = if (groups.group(2) != null) {
            // An offset after @Timestamp moves today's date and uses the start of that day. For
            // example, "@Timestamp(yyyyMMdd) -1d" formats yesterday at midnight. An offset that
            // doesn't parse falls back to the current time.
            adjust(LocalDate.now(), groups.group(2).trim()).map(t => t.atStartOfDay()).getOrElse(LocalDateTime.now())
          } else {
            LocalDateTime.now()
          }
          try {
            sb.append(DateTimeFormatter.ofPattern(pattern).format(tstamp))
          } catch {
            case ex: Exception =>
              throw new IllegalArgumentException("Error in " + name + " processing: " + ex.toString, ex)
          }

        case _ =>
          if (prev < m.start) sb.append(s.substring(prev, m.start))
          // Lookup order is the supplied map, then a non-empty inline default, then a JVM system
          // property.
          val option = map(name).orElse(defaultValue(m.param)).orElse(systemProperty(name))
          option match {
            case Some(value) => sb.append(offsetDate(m, value))
            // An unresolved variable is dropped, because prev still moves past its ${...} text.
            case _           => // not found so don't substitute
          }
      }
      // Skipping to m.end keeps the variable's own text out of the result. Only the text between
      // matches is copied.
      prev = m.end
    }
    sb.append(s.substring(prev))
    sb.toString
  }

  type PFSS = String => Option[String]

  class Mapper(map: Map[String, String]) extends PFSS {
    def apply(s: String): Option[String] = map.get(s)
  }

  type TPFSS = String => Task[Option[String]]

  type ELXPFSS = String => ELX[Option[String]]

  def getRequiredKeys(ins: String): Set[String] = {

    if (ins == null) return null

    val s = stripComments(ins)
    if (s.indexOf("${") < 0) return Set.empty[String]

    val result = mutable.HashSet.empty[String]

    val matches = ParamMatcher.matches(s)
    matches.foreach { m =>
      val name = ignoreDependencies(m.param.name)
      val isTimestamp = TimestampRegEx.findFirstMatchIn(name)
      if (isTimestamp.isEmpty) {
        result += name
      }
    }
    result.toSet
  }

  def offsetDate(m: Match, value: String): String = m.param.paramType match {
    case "date" =>
      // Only a relative value such as "-7" or "+1y" becomes an ISO date. Any other value passes
      // through unchanged.
      if (value != null) {

        adjust(LocalDate.now(), value).map { d =>
          DateTimeFormatter.ISO_DATE.format(d)
        }.getOrElse(value)

      } else {
        value
      }
    case _ => value
  }

  def adjust(cal: LocalDate, value: String): Option[LocalDate] = {

    if (value.startsWith("-")) {
      DateOffsetRegEx.findFirstMatchIn(value).map { found =>
        val offset = found.group(1).toInt
        // groupCount is always 2 for this regex, so a missing unit shows up as a null group 2 and
        // defaults to days. For example, "-3" gives three days before cal, and "-2m" gives two
        // months before.
        val unit = if (found.groupCount == 1 || found.group(2) == null) "d" else found.group(2)
        unit match {
          case "d" => cal.minusDays(offset)
          case "m" => cal.minusMonths(offset)
          case "y" => cal.minusYears(offset)
          case _   => throw new IllegalStateException("Unexpected unit: " + unit + " from " + value)
        }
      }
    } else if (value.startsWith("+")) {
      DateOffsetRegEx.findFirstMatchIn(value).map { found =>
        val offset = found.group(1).toInt
        val unit = if (found.groupCount == 1 || found.group(2) == null) "d" else found.group(2)
        unit match {
          case "d" => cal.plusDays(offset)
          case "m" => cal.plusMonths(offset)
          case "y" => cal.plusYears(offset)
        }
      }
    } else {
      None
    }
  }

  /**
   * Convenience function to substitute on all values
   */
  def substitute(in: Map[String, String], map: Map[String, String]): Map[String, String] = {
    Map.empty ++ in.map(p => p._1 -> substitute(p._2, Mapper(map)))
  }

  def extractAllParameters(in: Seq[String]): Seq[Parameter] = in.flatMap(s => extractParameters(s))

  def extractParameters(s: String): Seq[Parameter] = {
    val matches = ParamMatcher.matches(s)
    matches.filter(p => !hiddenParameter(p.param.name)).map(_.param)
  }

  /**
   * An empty default counts as no default.
   */
  private def defaultValue(p: Parameter): Option[String] = if (p.defaultValue.length > 0) Some(p.defaultValue) else None

  private def systemProperty(name: String): Option[String] = Option(System.getProperty(name))

  private def hiddenParameter(s: String): Boolean = s.startsWith("=") || s.startsWith("@")

  private val NAME_REGEXP = "([^<]+)<([^>]+)>(.*)"
  val NAME_PATTERN = java.util.regex.Pattern.compile(NAME_REGEXP)

  private def ignoreDependencies(name: String): String = {
    if (name.indexOf('<') >= 0) {
      val n = NAME_PATTERN.matcher(name);
      if (n.find()) {
        return n.group(1);
      }
    }
    name;
  }
}
