/*
 * Tests DatasetFieldAnalysis by adding documents one at a time and comparing each reported field's
 * type and choice list. With maxUnique 3 and a string length cap of 10, the cases show when values
 * become choices and when dates and times are read from strings. They also show when a field is
 * dropped.
 */
package codex

import io.circe.Json
import nucleus.coredata.Data
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.mongodb.scala.bson.collection.immutable.Document

class DatasetFieldAnalysisTest {

  private def analyse(docs: Document*): Map[String, (Data.Type, Option[List[Json]])] = {
    // maxUnique 3 is why four distinct n values lose their choices while three keep them; ignore
    // keeps secret out of the results.
    val dfa = new DatasetFieldAnalysis(DatasetFieldAnalysis.Config(maxUnique = 3, maxEnumerableStringLength = 10, ignore = Set("secret")))
    docs.foreach(d => dfa.add(d.toBsonDocument))
    // Keys each field by name, with nested fields joined by a dot, as in sub.code; a field without
    // choices maps to None.
    dfa.results().fields.map(f => f.name -> (f.dataType, f.properties.choices.map(_.values))).toMap
  }

  private def strings(s: String*): Option[List[Json]] = Some(s.toList.map(Json.fromString))

  @Test def infersTypesAndChoices(): Unit = {
    val result = analyse(
      Document("city" -> "Oslo", "day" -> "2024-01-31", "at" -> "10:15:00", "n" -> 1, "big" -> 1L, "ok" -> true,
        "sub" -> Document("code" -> "A"), "secret" -> "x"),
      Document("city" -> "Rome", "day" -> "2024-02-01", "at" -> "11:00:00", "n" -> 2, "ok" -> false,
        "sub" -> Document("code" -> "B")),
      Document("city" -> "Oslo", "day" -> "2024-02-02", "n" -> 3))
    // big appears in only one document and at is missing from the third, yet both keep their
    // types; choices come back sorted, as False before True shows.
    assertEquals(Map(
      "city" -> (Data.StringType, strings("Oslo", "Rome")),
      "day" -> (Data.IsoLocalDateType, strings("2024-01-31", "2024-02-01", "2024-02-02")),
      "at" -> (Data.IsoLocalTimeType, strings("10:15:00", "11:00:00")),
      "n" -> (Data.Int32Type, Some(List(1, 2, 3).map(Json.fromInt))),
      "big" -> (Data.Int64Type, Some(List(Json.fromLong(1L)))),
      "ok" -> (Data.BooleanType, Some(List(Json.False, Json.True))),
      "sub.code" -> (Data.StringType, strings("A", "B"))
    ), result)
  }

  @Test def tooManyValuesOrMixedTypesDropChoices(): Unit = {
    val result = analyse(
      Document("n" -> 1, "s" -> "a", "long" -> "short", "mixed" -> 1, "date" -> "2024-01-01", "nothing" -> org.bson.BsonNull.VALUE),
      Document("n" -> 2, "s" -> "b", "long" -> "far too long for a choice", "mixed" -> "one", "date" -> "soon"),
      Document("n" -> 3, "s" -> "c"),
      Document("n" -> 4, "s" -> "d"))
    // Four distinct values, one more than maxUnique, drop the choices while the type stays Int32.
    assertEquals((Data.Int32Type, None), result("n"))
    assertEquals((Data.StringType, None), result("s"))
    // One value is longer than maxEnumerableStringLength 10, which drops the choices although only
    // two values were seen.
    assertEquals((Data.StringType, None), result("long"))
    // A field seen both as Int32 and as string gets the type Unknown.
    assertEquals((Data.Unknown, None), result("mixed"))
    assertEquals((Data.StringType, strings("2024-01-01", "soon")), result("date"), "a non-date string turns dates into strings")
    assertFalse(result.contains("nothing"), "a field that is only ever null is not listed")
  }
}
