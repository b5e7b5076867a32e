/*
 * Checks that codex aggregation steps become nested SQL with ? placeholders and a matching
 * parameter list. CodexToSQL turns each step into wrappers through an ELX, and toSQL nests them
 * around a base SELECT. The other tests call Where.buildWhere directly, with a schema where day is
 * a date and at a time.
 */
package codex.agg.sql

import cats.effect.unsafe.implicits.global
import codex.CodexAggregation.*
import codex.CodexTestSupport
import io.circe.Json
import nucleus.coredata.Data
import nucleus.{DefaultRequestContext, ELX, SystemClock, SystemContext}
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.{BeforeAll, Test}

object CodexToSQLTest {
  /**
   * Registers the shared Config and Crypt instances once, before any test in this class runs.
   */
  @BeforeAll def setup(): Unit = CodexTestSupport.init()
}

class CodexToSQLTest {

  private val schema = Data.Schema(List(Data.Field.date("day"), Data.Field.time("at"), Data.Field.string("city")))

  /**
   * Runs the ELX with a request context built from the test config and fails the test on a Left
   * exit.
   */
  private def run[T](elx: ELX[T]): T =
    elx.value.run(DefaultRequestContext(SystemContext("codex-test"), SystemClock, CodexTestSupport.config)).unsafeRunSync() match {
      case Right(t)   => t
      case Left(exit) => fail(s"ELX failed: $exit")
    }

  private def toSQL(table: String, steps: Step*): SQL = {
    val wrappers = steps.flatMap(step => run(CodexToSQL(CodexToSQL.Context(schema))(step)))
    // The fold makes each later wrapper enclose the earlier ones, and the result then wraps the
    // base SELECT, so the last step is outermost: for Match then Limit, LIMIT encloses the WHERE.
    wrappers.foldLeft(SQLWrapper.empty)((inner, outer) => outer.wrap(inner)).wrap(SQL(s"SELECT * FROM $table", Nil))
  }

  @Test def aggregationBecomesSQLWithParameters(): Unit = {
    val sql = toSQL("\"orders\"",
      Match(Filter.And(Seq(Filter.Eq("city", Json.fromString("Oslo")), Filter.Gte("day", Json.fromString("2024-01-31"))))),
      Group(Seq(GroupKey("\"city\"", Some("\"_id\""))), Seq(GroupValue("total", Operation.Sum("amount")))),
      Sorts(Seq(Descending("total"), Ascending("_id"))),
      Skip(5),
      Limit(10))
    // Each step adds one SELECT level around its input. The And group begins with a space, hence
    // two spaces after WHERE. day gets ::date because its value reads as a date.
    assertEquals("SELECT * FROM (SELECT * FROM (SELECT * FROM (" +
      "SELECT \"city\" AS \"_id\", SUM(\"amount\") AS \"total\" FROM (" +
      "SELECT * FROM (SELECT * FROM \"orders\") WHERE  (\"city\" = ? And \"day\" >= ?::date)" +
      ") GROUP BY \"city\") ORDER BY \"total\" DESC) OFFSET 5) LIMIT 10", sql.sql)
    // Parameters follow placeholder order: the city first, then the date.
    assertEquals(List(Json.fromString("Oslo"), Json.fromString("2024-01-31")), sql.params)
  }

  @Test def whereRules(): Unit = {
    def where(f: Filter) = Where.buildWhere(schema, f)
    // The negation is folded into the comparison instead of written as NOT, so > becomes <=.
    assertEquals(SQL("\"n\" <= ?", List(Json.fromInt(5))), where(Filter.Not(Filter.Gt("n", Json.fromInt(5)))),
      "a negated comparison flips its operator")
    assertEquals(SQL("\"n\" > ?", List(Json.fromInt(5))), where(Filter.Not(Filter.Not(Filter.Gt("n", Json.fromInt(5))))),
      "a double negation cancels")
    // All becomes the always-true 1=1 inside an Or, while on its own it yields an empty string.
    assertEquals(" (1=1 OR \"x\" = ?)", where(Filter.Or(Seq(Filter.All, Filter.Eq("x", Json.fromInt(1))))).sql)
    // Equality with JSON null becomes IS NULL with no parameter; its negation becomes IS NOT NULL.
    assertEquals(SQL("\"x\" IS NULL", Nil), where(Filter.Eq("x", Json.Null)))
    assertEquals(SQL("\"x\" IS NOT NULL", Nil), where(Filter.Not(Filter.Eq("x", Json.Null))))
    // The wildcards _ and % are escaped with a backslash and a trailing % makes the prefix match:
    // a_b% becomes a\_b\%%.
    assertEquals(SQL("\"name\"  LIKE ? ESCAPE '\\'", List(Json.fromString("a\\_b\\%%"))),
      where(Filter.StartsWith("name", "a_b%", ignoreCase = false)), "LIKE wildcards in the value are escaped")
    // The regex ab$ becomes a lower-cased LIKE with a leading %, so it matches values that end in
    // ab.
    assertEquals(SQL("LOWER(\"name\")  LIKE LOWER(?)", List(Json.fromString("%ab"))), where(Filter.Regex("name", "ab$")))
    assertEquals(SQL("\"at\" = ?::time", List(Json.fromString("10:30"))), where(Filter.Eq("at", Json.fromString("10:30"))))
    assertEquals(SQL("\"day\" = ?", List(Json.fromString("tomorrow"))), where(Filter.Eq("day", Json.fromString("tomorrow"))),
      "only a value that reads as a date gets the date cast")
    assertEquals(SQL("\"n\" NOT IN (?,?)", List(Json.fromInt(1), Json.fromInt(2))),
      where(Filter.Nin("n", Seq(Json.fromInt(1), Json.fromInt(2)))))
    assertEquals("\"weird\" = ?", where(Filter.Eq("$we'i\"rd", Json.fromInt(1))).sql, "quotes in names are dropped")
    assertEquals("", where(Filter.All).sql)
    // Filter.None yields the always-false 1=2.
    assertEquals("1=2", where(Filter.None).sql)
  }

  @Test def countAndAddedFields(): Unit = {
    val sql = toSQL("t",
      AddFields(Seq(AddDefinition("k", Constant(Json.fromString("v"))), AddDefinition("p", Parameter("x")))),
      Count("rows"))
    // The constant k travels as a ? parameter, while the Parameter definition p adds neither a
    // column nor a parameter; COUNT wraps it all.
    assertEquals("SELECT COUNT(*) AS \"rows\" FROM (SELECT *, ? AS \"k\" FROM (SELECT * FROM t))", sql.sql)
    assertEquals(List(Json.fromString("v")), sql.params)
  }
}
