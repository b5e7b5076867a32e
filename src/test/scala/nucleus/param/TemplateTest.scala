/*
 * Checks Template, which parses ${...} placeholders of the form name#type#default out of text and
 * fills them from a map of strings. Date parameters take relative offsets such as -7 or +1m, and
 * @Timestamp placeholders format the current time with an offset. Text without placeholders parses
 * to a FixedTemplate, and text holding only a comment parses to Template.Empty.
 */
package nucleus.param

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class TemplateTest {

  @Test def fillsNamedParametersWithValuesOrDefaults(): Unit = {
    val t = Template("Dear ${name#string#Customer}, your order ${order#int} ships ${when<order>#string#soon}.")
    assertTrue(t.hasParameters)
    // Parameters are listed in the order they appear in the text.
    assertEquals(List("name", "order", "when"), t.extractParameters.map(_.name).toList)
    // "when" is not in the map, so its default "soon" is used.
    assertEquals("Dear Ann, your order 42 ships soon.", t.substitute(Map("name" -> "Ann", "order" -> "42")))
    // An unresolved parameter without a default is dropped
    assertEquals("Dear Customer, your order  ships today.", t.substitute(Map("when" -> "today")))
  }

  @Test def dateParametersTakeRelativeOffsets(): Unit = {
    val t     = Template("from ${start#date} to ${end#date}")
    val today = LocalDate.now()
    val iso   = DateTimeFormatter.ISO_DATE
    // "-7" means seven days before today and "+1m" one month after; both come out as ISO dates.
    assertEquals(s"from ${iso.format(today.minusDays(7))} to ${iso.format(today.plusMonths(1))}",
      t.substitute(Map("start" -> "-7", "end" -> "+1m")))
    // A literal ISO date is kept as given, and "-" is passed through unchanged.
    assertEquals("from 2024-02-29 to -", t.substitute(Map("start" -> "2024-02-29", "end" -> "-")))
  }

  @Test def timestampsAreFormattedWithOffsets(): Unit = {
    val yesterday = DateTimeFormatter.ofPattern("yyyyMMdd").format(LocalDate.now().minusDays(1))
    // "-1d" shifts the timestamp back one day before it is formatted with yyyyMMdd.
    assertEquals(s"log-$yesterday.txt", Template("log-${@Timestamp(yyyyMMdd) -1d}.txt").substitute(Map.empty[String, String]))
    // A pattern the date formatter rejects makes substitute throw IllegalArgumentException.
    assertThrows(classOf[IllegalArgumentException], () => Template("${@Timestamp(qqqqqqq)}").substitute(Map.empty[String, String]))
  }

  @Test def commentsAndPlainTextAreKept(): Unit = {
    // Plain text compares equal to a FixedTemplate of the same text, while comment-only text gives
    // the very same Empty instance.
    assertEquals(FixedTemplate("no params"), Template("no params"))
    assertSame(Template.Empty, Template("${-- only a comment --}"))
    // The comment is removed without a trace, so "a " is directly followed by the value of x.
    assertEquals("a b", Template("a ${--note--}${x}").substitute(Map("x" -> "b")))
    // The space before the comment is kept even when nothing follows it.
    assertEquals("a ", Template("a ${--note--}").substitute(Map.empty[String, String]))
  }
}
