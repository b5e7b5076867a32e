/*
 * Applies transforms to a three-row schema and checks their output. Each transform is called as a
 * function of schema and rows, sometimes with a parameter map. outputSchema gives the columns it
 * produces, and canWorkWith says whether it accepts a schema without running it.
 * CompositeTransform chains steps, each working on the schema the one before it gives. The tests
 * cover string, numeric, comparison, sequence, date, time, discard, reduce, rounding and security
 * transforms, and the inputs each one refuses.
 */
package com.alvator.data.transform

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data.{CompositeTransform, Transform}
import com.alvator.data2.{DataSchema, DataType}
import nucleus.param.Template

class TransformTest {
  private val schema = new DataSchema(false, Array("name", "region", "amount", "active"),
    Array(DataType.STRING, DataType.STRING, DataType.LONG, DataType.BOOLEAN))

  /**
   * rows is a def, so each call builds fresh row arrays.
   */
  private def rows: Seq[Array[AnyRef]] = Seq(
    Array[AnyRef](" ann ", "north", Long.box(10L), java.lang.Boolean.TRUE),
    Array[AnyRef]("bob", "south", Long.box(5L), java.lang.Boolean.FALSE),
    Array[AnyRef]("cy", "north", Long.box(30L), java.lang.Boolean.TRUE))

  /**
   * Column i of every output row, as a list.
   */
  private def col(out: Seq[Array[AnyRef]], i: Int) = out.map(_(i)).toList

  @Test def compositeRunsStepsOnTheSchemaEachGives(): Unit = {
    // Trace: names are trimmed, then upper-cased into a new "upper" column. Amount is summed per
    // region into "total" (north 10 + 30 = 40). Retain keeps the two active rows, ann and cy. The
    // sort on amount with false then puts cy (30) before ann (10).
    val tf = CompositeTransform(List(
      StringTransform("name", "trim", None, None, None),
      StringTransform("name", "upper", None, None, Some("upper")),
      LongTransform("amount", "sum-retain", None, Some(Template("region")), Some("total")),
      BooleanTransform("active", BooleanTransform.Op.Retain, None, None, None),
      SortTransform(List(SortTransform.Criteria("amount", false)))))
    assertTrue(tf.canWorkWith(schema))
    val out = tf(schema, rows)
    val outSchema = tf.outputSchema(schema)
    // New columns come after the original four, in the order of the steps that add them.
    assertEquals(List("name", "region", "amount", "active", "upper", "total"), outSchema.getColumnNames.toList)
    assertEquals(List("CY", "ANN"), col(out, 4))
    assertEquals(List(40L, 40L), col(out, 5).map(_.asInstanceOf[Number].longValue))
  }

  @Test def numericOpsAndMerge(): Unit = {
    // Whole-number division: 10/3 = 3, 5/3 = 1, 30/3 = 10.
    assertEquals(List(3L, 1L, 10L), col(LongTransform("amount", "divide", Some(Template("3")), None, None)(schema, rows), 2))
    // Percent of the region total, written to column "p": north 10/40 = 25 and 30/40 = 75, south
    // 5/5 = 100.
    assertEquals(List(25.0, 100.0, 75.0),
      col(LongTransform("amount", "percent", None, Some(Template("region")), Some("p"))(schema, rows), 4))
    // Rows with the same region merge into one with their amounts summed, in first-seen order: n
    // gets 1 + 4 = 5, s keeps 2.
    val merged = LongTransform("amount", "sum-merge", None, None, None)(
      new DataSchema(false, Array("region", "amount"), Array(DataType.STRING, DataType.LONG)),
      Seq(Array[AnyRef]("n", Long.box(1L)), Array[AnyRef]("s", Long.box(2L)), Array[AnyRef]("n", Long.box(4L))))
    assertEquals(List("n", "s"), col(merged, 0))
    assertEquals(List(5L, 2L), col(merged, 1).map(_.asInstanceOf[Number].longValue))
  }

  @Test def compareWithNeighboursAndSequencePerGroup(): Unit = {
    val cmp = CompareTransform("amount", CompareTransform.Op.PreviousLessThan, Template(""), Some("up"))
    // the current value against the one before it
    assertEquals(List(null, java.lang.Boolean.TRUE, java.lang.Boolean.FALSE), col(cmp(schema, rows), 4))
    val seq = SequenceTransform(SequenceTransform.Op.PerGroup, Template("1"), Some(Template("1")), Some(Template("region")), "g")
    assertEquals(List(1L, 2L, 3L), col(seq(schema, rows), 4))
    // a group named by a parameter
    val byParam = CompositeTransform(List(seq.copy(param3 = Some(Template("${g}")))))
    // ${g} is filled in from the parameter map as "region" and gives the same result as naming the
    // column directly.
    assertEquals(List(1L, 2L, 3L), col(byParam(schema, rows, Map("g" -> "region")), 4))
  }

  @Test def stringAndTemporalOps(): Unit = {
    // Splitting on a comma turns one row into one row per part.
    assertEquals(List("a", "b", "c"), col(StringTransform("name", "split", Some(Template(",")), None, None)(
      new DataSchema(false, Array("name"), Array(DataType.STRING)), Seq(Array[AnyRef]("a,b,c"))), 0))
    val ds = new DataSchema(false, Array("d"), Array(DataType.DATE))
    // 2024 is a leap year, so the last day of February is the 29th.
    val out = DateTransform("d", DateTransform.Op.LastOfMonth, None, None, None)(ds, Seq(Array[AnyRef](java.sql.Date.valueOf("2024-02-10"))))
    assertEquals("2024-02-29", out.head(0).toString)
    // August falls in the third quarter; the result goes to the new column "q" at index 1.
    val q = DateTransform("d", DateTransform.Op.QuarterShortString, None, None, Some("q"))(ds, Seq(Array[AnyRef](java.sql.Date.valueOf("2024-08-01"))))
    assertEquals("Q3", q.head(1))
  }

  @Test def refusesWhatItCannotWorkWith(): Unit = {
    // wrong field type, unknown op, a non-number argument and a clashing new column are refused
    assertFalse(LongTransform("name", "add", Some(Template("1")), None, None).canWorkWith(schema))
    assertFalse(StringTransform("name", "no-such-op", None, None, None).canWorkWith(schema))
    assertFalse(LongTransform("amount", "add", Some(Template("1")), None, Some("name")).canWorkWith(schema))
    // A non-number argument is only caught when the transform is applied.
    assertThrows(classOf[IllegalArgumentException],
      () => LongTransform("amount", "add", Some(Template("x")), None, None)(schema, rows))
    val bad: Transform = DiscardTransform(Set("missing"))
    // Sorting on a column an earlier step discarded is refused, since the chain checks each step
    // against the schema before it.
    assertFalse(CompositeTransform(List(DiscardTransform(Set("region")), SortTransform(List(SortTransform.Criteria("region", true))))).canWorkWith(schema))
    assertThrows(classOf[IllegalArgumentException], () => bad(schema, rows))
  }

  @Test def discardReduceAndDuplicates(): Unit = {
    val d = DiscardTransform(Set("active"))
    assertEquals(3, d.outputSchema(schema).getColumnCount)
    // Duplicates by region keep the first row of each: " ann " for north, bob for south; cy is
    // dropped as the second north.
    val dd = DiscardDuplicatesTransform(Set("region"))(schema, rows)
    assertEquals(List(" ann ", "bob"), col(dd, 0))
    val small = new DataSchema(false, Array("region", "amount"), Array(DataType.STRING, DataType.LONG))
    // Sum reduces all rows to one: 1 + 4 = 5.
    val red = ReduceTransform(List(ReduceOp("amount", "Sum")))(small,
      Seq(Array[AnyRef]("n", Long.box(1L)), Array[AnyRef]("n", Long.box(4L))))
    assertEquals(1, red.size)
    assertEquals(5L, red.head(1).asInstanceOf[Number].longValue)
  }

  @Test def roundingAndDivisionOfFractions(): Unit = {
    val ds = new DataSchema(false, Array("d", "m"), Array(DataType.DOUBLE, DataType.DECIMAL))
    val r = Seq(Array[AnyRef](Double.box(2.25), new java.math.BigDecimal("1")))
    // 2.25 is exact in binary, so this is a true tie: half-up gives 2.3, half-even gives 2.2,
    // because 2 is even.
    assertEquals(2.3, DoubleTransform("d", "round-half-up", Some(Template("1")), None, None)(ds, r).head(0))
    assertEquals(2.2, DoubleTransform("d", "round-half-even", Some(Template("1")), None, None)(ds, r).head(0))
    // 1/3 does not terminate, yet the result is cut to sixteen decimal places instead of failing.
    assertEquals(new java.math.BigDecimal("0.3333333333333333"),
      DecimalTransform("m", "divide", Some(Template("3")), None, None)(ds, r).head(1))
    // A NaN input gives null rather than NaN.
    assertNull(DoubleTransform("d", "add", Some(Template("1")), None, None)(ds, Seq(Array[AnyRef](Double.box(Double.NaN), null))).head(0))
  }

  @Test def timeOfDayOps(): Unit = {
    val ts = new DataSchema(false, Array("t", "ts"), Array(DataType.TIME, DataType.TIMESTAMP))
    val r = Seq(Array[AnyRef](java.sql.Time.valueOf("13:05:30"), java.sql.Timestamp.valueOf("2024-03-09 08:15:00")))
    // 13:05:30 is after noon, its minutes are 5, and adding 12 hours wraps past midnight to
    // 01:05:30.
    assertEquals(java.lang.Boolean.TRUE, TimeTransform("t", TimeTransform.Op.Pm, None, None, None)(ts, r).head(0))
    assertEquals(5L, TimeTransform("t", TimeTransform.Op.Minutes, None, None, None)(ts, r).head(0))
    assertEquals(java.sql.Time.valueOf("01:05:30"), TimeTransform("t", TimeTransform.Op.AddHours, Some(Template("12")), None, None)(ts, r).head(0))
    // ToDate drops the time of day; Hours reads 8 from 08:15.
    assertEquals("2024-03-09", TimestampTransform("ts", TimestampTransform.Op.ToDate, None, None, None)(ts, r).head(1).toString)
    assertEquals(8L, TimestampTransform("ts", TimestampTransform.Op.Hours, None, None, None)(ts, r).head(1))
    // a date has no hours
    assertFalse(DateTransform("d", DateTransform.Op.Hours, None, None, None).canWorkWith(new DataSchema(false, Array("d"), Array(DataType.DATE))))
  }

  @Test def securityHidesFromThoseNotNamed(): Unit = {
    import SecurityTransform.{GroupsParam, Op, UserParam}
    // For Table, a user outside the named groups gets no rows. Listing "sales" among the user's
    // groups, comma-separated with a space, gives back all three rows.
    assertEquals(Nil, SecurityTransform(None, Op.Table, Set("sales"))(schema, rows, Map(UserParam -> "eve")))
    assertEquals(3, SecurityTransform(None, Op.Table, Set("sales"))(schema, rows, Map(UserParam -> "eve", GroupsParam -> "hr, sales")).size)
    // With no user or groups given, Column nulls amount in every row.
    assertEquals(List(null, null, null), col(SecurityTransform(Some("amount"), Op.Column, Set("boss"))(schema, rows), 2))
    // With Row on active, only bob's row, whose active is FALSE, is kept.
    assertEquals(List("bob"), col(SecurityTransform(Some("active"), Op.Row, Set("boss"))(schema, rows), 0))
    assertFalse(SecurityTransform(Some("name"), Op.Row, Set()).canWorkWith(schema))
  }
}
