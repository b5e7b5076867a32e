/*
 * Tests the core data layer. Text with ${name#type#default} placeholders is parsed into
 * parameters, filled from defaults or a callback map, and ordered by the parameters each one
 * depends on. A test source pushes records between group start and end events into a table, which
 * then sums, counts and averages per group. A schema parses and formats values by column type.
 * Each test builds its own inputs, so the tests share no state.
 */
package com.alvator.data2

import scala.jdk.CollectionConverters._

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class CoreTest {
  /**
   * The text holds a typed placeholder with a default, a bare one, one with escaped } and # in its
   * name and default, and a ${-- --} note that yields no parameter and is removed from the output.
   */
  @Test def parametersAreFoundAndSubstituted(): Unit = {
    val text = "a=${a#Long#1}, b=${b}, c=${c\\}d#String#x\\#y}, ${-- note --}"
    val params = ArgumentMap.extractListofParameters(text).asScala
    // A backslash escapes } and #, so c\}d is read as the name c}d and x\#y as the default x#y.
    assertEquals(Seq("a", "b", "c}d"), params.map(_.getName))
    // A placeholder with no #type part gets an empty type string, not null.
    assertEquals(Seq("Long", "", "String"), params.map(_.getType))
    assertEquals("x#y", params(2).getDefaultValue)
    // Defaults fill every placeholder: b has no default, so it becomes empty.
    assertEquals("a=1, b=, c=x#y, ", ArgumentMap.getDefaultString(text))
    val values = new ArgumentMap.CallbackMap()
    values.put("b", "2")
    // Only b is in the map, so a and c still take their defaults.
    assertEquals("a=1, b=2, c=x#y, ", ArgumentMap.substitute(text, values))
    // An unclosed ${ is left in the output as literal text.
    assertEquals("open ${x", ArgumentMap.substitute("open ${x", values))

    val map = new ArgumentMap
    // Two placeholders are found, but only one is counted below, so the dotted elx. name is left
    // out of the count.
    assertTrue(map.extractParameters("${a} ${elx.max-rows}"))
    assertFalse(map.extractParameters("none"))
    assertEquals(1, ParameterUtil.getParamCount(map.getParameters))
  }

  @Test def parametersSortAfterTheirDependencies(): Unit = {
    // The fourth argument lists the parameters this one depends on, so city needs country.
    val city = new Parameter("city", "lookup(cities,name)", "", Array("country"))
    val country = new Parameter("country", "choice(UK, FR)", "FR")
    val loop1 = new Parameter("x", "", "", Array("y"))
    val loop2 = new Parameter("y", "", "", Array("x"))
    // country is placed before city. The x/y pair depends on itself and cannot be ordered, so it
    // ends up after the others in its input order.
    assertEquals(Seq("country", "city", "x", "y"), SortParameters.sort(java.util.List.of(loop1, city, loop2, country)).asScala.map(_.getName))
    // The options are read out of the choice(...) type, and the space after the comma is trimmed.
    assertArrayEquals(Array[AnyRef]("UK", "FR"), ParameterUtil.getChoices(country.getType).asInstanceOf[Array[AnyRef]])
    assertEquals("FR", ParameterUtil.getValue(country.getDefaultValue, Array[AnyRef]("UK", "FR")))
    // A value that is not one of the choices falls back to the first choice.
    assertEquals("UK", ParameterUtil.getValue("DE", Array[AnyRef]("UK", "FR")))
  }

  @Test def tablesKeepGroupsAndAggregate(): Unit = {
    val schema = new DataSchema(true, Array("region", "sales"), Array(DataType.STRING, DataType.LONG))
    val src = new AbstractDataSource {
      def getName = "s"; def getDescription = ""; def getType = "Test"; def getSchema = schema
      def pushTo(ctx: PushContext, dl: DataListener): Unit = {
        // A listener that is not a DataListener2 still gets the records, but its group events go
        // to a NullDataListener.
        val dl2 = dl match { case l: DataListener2 => l; case _ => new NullDataListener }
        dl.startData(this)
        // Two groups: north holds 5 and 7, south holds 1.
        for ((g, vals) <- Seq("north" -> Seq(5L, 7L), "south" -> Seq(1L))) {
          dl2.startGroup(new DataGroup(g))
          vals.foreach(v => dl.processRecord(new DataRecord(schema, Array[AnyRef](g, java.lang.Long.valueOf(v)))))
          dl2.endGroup(new DataGroup(g))
        }
        dl.endData(this)
      }
    }
    val table = DataTable.build(src)
    val groups = table.getGroups.getChildList.asScala
    assertEquals(Seq("north", "south"), groups.map(_.getName))
    // Column 1 of north is 5 + 7 = 12 over 2 records, giving an average of 6.0. The root group
    // covers all three records and sums to 13.
    assertEquals(12L, table.sum(groups.head, 1))
    assertEquals(2L, table.count(groups.head, 1))
    assertEquals(13L, table.sum(table.getGroups, 1))
    assertEquals(6.0, table.average(groups.head, 1))
    assertArrayEquals(Array[AnyRef]("north", "south"), table.getUniqueValues(0))
    // Pushing the table again gives the same groups.
    val again = DataTable.build(table.asDataSource)
    assertEquals(Seq("north", "south"), again.getGroups.getChildList.asScala.map(_.getName))
    // Indexes start at zero: index 2 is the third record pushed (south, 1), and index 3 is past
    // the end, so it gives null.
    assertEquals(1, RecordExtractor.getRecord(src, 2).getData(1).asInstanceOf[Long])
    assertNull(RecordExtractor.getRecord(src, 3))
  }

  @Test def schemasFormatAndParseByType(): Unit = {
    val s = new DataSchema(false, Array("When", "N"), Array(DataType.DATE, DataType.DECIMAL))
    s.setDateFormat("dd.MM.yyyy")
    // Column lookup ignores case, so "when" finds "When".
    assertEquals(0, s.getColumnIndex("when"))
    // Dates use the pattern set above. 2024 is a leap year, so the 29th is valid, while 30
    // February is rejected rather than rolled over.
    val d = s.parse(DataType.DATE, "29.02.2024")
    assertEquals(java.sql.Date.valueOf("2024-02-29"), d)
    assertEquals("29.02.2024", s.format(DataType.DATE, d))
    assertThrows(classOf[IllegalArgumentException], () => s.parse(DataType.DATE, "30.02.2024"))
    // Trailing junk in a number is an error, not a partial parse.
    assertThrows(classOf[IllegalArgumentException], () => s.parse(DataType.LONG, "12x"))
    // Blank text parses to null.
    assertNull(s.parse(DataType.DECIMAL, " "))
    assertEquals(DataType.DOUBLE, DataType.getInstance("double"))
    // Type names match regardless of case, and an unknown name gives UNKNOWN instead of throwing.
    assertEquals(DataType.UNKNOWN, DataType.getInstance("Complex"))
  }
}
