/*
 * Exercises the file-backed in-memory codex database end to end. Each test takes a collection
 * under a new random name from fresh(), fills it through the CodexCollection calls and checks the
 * results against MongoDB query, update and index rules. Records and indexes are written under the
 * folder named by elixir.codex.memory.root, one folder per collection holding records.data, so a
 * second InMemoryCodexDB can read them back. Task results are forced with run and observables are
 * collected with list from CodexTestSupport, whose init must run first.
 */
package codex.memory

import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.util.UUID

import codex.*
import codex.CodexFilter.*
import codex.CodexFindOptions.{Ascending, Descending, Retain, Sorts}
import codex.CodexTestSupport.{list, run}
import org.bson.{BsonArray, BsonDateTime, BsonDouble, BsonInt32, BsonInt64, BsonString, BsonValue}
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.{BeforeAll, Test}
import org.mongodb.scala.bson.collection.immutable.Document

import scala.jdk.CollectionConverters.*

object InMemoryCodexDBTest {
  @BeforeAll def setup(): Unit = CodexTestSupport.init()
}

class InMemoryCodexDBTest {

  /**
   * JUnit builds a new test instance for each test, so each test gets its own InMemoryCodexDB,
   * while what it stored stays on disk.
   */
  private val db = new InMemoryCodexDB()

  /**
   * The random eight-character suffix keeps the collections of different tests apart, since stored
   * folders outlive a test.
   */
  private def fresh(): (String, CodexCollection) = {
    val name = "cltn-" + UUID.randomUUID().toString.take(8)
    name -> run(db.getCodexCollection(name))
  }

  private def str(s: String): BsonValue = new BsonString(s)
  private def int(i: Int): BsonValue = new BsonInt32(i)

  /**
   * Five records with _id 1 to 5. Record 5 stores age as Int64 33L and record 3 as Int32 33, so
   * numeric matching and sorting across BSON types are covered. Only record 1 has tags, and only
   * record 3 has the home sub-document.
   */
  private val people = Seq(
    Document("_id" -> 1, "name" -> "Ann", "age" -> 41, "city" -> "Oslo", "tags" -> List("a", "b")),
    Document("_id" -> 2, "name" -> "Bob", "age" -> 25, "city" -> "Rome"),
    Document("_id" -> 3, "name" -> "Cid", "age" -> 33, "city" -> "Oslo", "home" -> Document("zip" -> "0150")),
    Document("_id" -> 4, "name" -> "Dee", "age" -> 58, "city" -> "Lima"),
    Document("_id" -> 5, "name" -> "Eve", "age" -> 33L, "city" -> "Rome")
  )

  /**
   * doc(key) throws when the key is absent and asString throws on a non-string, so a projection
   * that drops the field fails the test.
   */
  private def text(doc: Document, key: String): String = doc(key).asString.getValue

  private def names(docs: Seq[Document]): List[String] = docs.map(text(_, "name")).toList

  @Test def insertFindCountAndDistinct(): Unit = {
    val (_, c) = fresh()
    val many = run(c.insertManyT(people))
    assertEquals((1 to 5).map(i => Some(new BsonInt32(i))).toList, many.insertedIds)
    // This record has no _id, and its Oslo city brings the Oslo count to 3 (_id 1, 3 and this
    // one).
    val one = run(c.insertOneT(Document("name" -> "Fay", "age" -> 19, "city" -> "Oslo")))
    assertTrue(one.insertedId.exists(_.isObjectId), "an _id is given to a record without one")

    assertEquals(6L, run(c.countDocumentsT()))
    assertEquals(3L, run(c.countDocumentsT(Eq("city", str("Oslo")))))
    assertEquals(List("Ann", "Dee"), names(list(c.findO(Gt("age", int(40))))))

    // Worked page: Ne Lima drops _id 4, leaving ages 41, 25, 33, 33L and 19. Sorting by age
    // descending, then name, gives 41, 33 (Cid), 33L (Eve), 25, 19, because Eve's Int64 ties with
    // Cid's Int32 and the name breaks the tie. Skip 1 and limit 3 then keep Cid, Eve and Bob.
    val options = CodexFindOptions(sorts = Some(Sorts(Descending("age"), Ascending("name"))),
      skip = Some(1), limit = Some(3), projections = Some(Retain("name")))
    val page = list(c.findO(Ne("city", str("Lima")), options))
    assertEquals(List("Cid", "Eve", "Bob"), names(page))
    // Retain keeps only the named field, so _id is dropped as well.
    assertEquals(Set("name"), page.flatMap(_.keys).toSet, "the projection keeps only the named field")

    // With no sort, findOneO gives the first Rome record in insertion order, _id 2 before _id 5.
    assertEquals(List("Bob"), names(list(c.findOneO(Eq("city", str("Rome"))))))
    assertEquals(Set("Oslo", "Rome", "Lima"), list(c.distinctO("city")).map(_.asString.getValue).toSet)
    // Ages under 35 are 25, 33, 33L and 19, whose cities are only Rome and Oslo.
    assertEquals(Set("Rome", "Oslo"), list(c.distinctO("city", Lt("age", int(35)))).map(_.asString.getValue).toSet)
  }

  @Test def filtersFollowMongoRules(): Unit = {
    val (_, c) = fresh()
    run(c.insertManyT(people))
    // No sort is given, so results come back in insertion order.
    def find(f: CodexFilter) = names(list(c.findO(f)))
    assertEquals(List("Ann"), find(Eq("tags", str("b"))), "an array matches through its elements")
    assertEquals(List("Cid"), find(Eq("home.zip", str("0150"))), "dotted keys reach into sub-documents")
    assertEquals(List("Cid", "Eve"), find(Eq("age", int(33))), "Int32 33 equals Int64 33")
    // Records 2 to 5 have no tags field, and a missing field matches null.
    assertEquals(List("Bob", "Cid", "Dee", "Eve"), find(Eq("tags", org.bson.BsonNull.VALUE)), "a missing field equals null")
    assertEquals(List("Ann", "Bob"), find(Regex("name", "^[AB]")))
    assertEquals(List("Ann"), find(Size("tags", 2)))
    assertEquals(List("Cid"), find(Exists("home")))
    assertEquals(List("Ann", "Bob", "Dee", "Eve"), find(NotExists("home")))
    // In keeps _id 2, 4 and 5 (Rome and Lima), and Not then drops Eve, _id 5.
    assertEquals(List("Bob", "Dee"), find(And(Seq(In("city", Seq(str("Rome"), str("Lima"))), Not(Eq("name", str("Eve")))))))
    // Or keeps a record matching either branch, in insertion order, so age 41 (_id 1) comes before
    // age 25 (_id 2).
    assertEquals(List("Ann", "Bob"), find(Or(Seq(Lt("age", int(30)), Eq("age", int(41))))))
    assertEquals(Nil, find(Gt("name", int(1))), "values of another type never compare")
  }

  @Test def updatesUpsertsReplacesAndDeletes(): Unit = {
    val (_, c) = fresh()
    run(c.insertManyT(people))

    // updateOne changes only the first Rome record, _id 2, and reports 1 matched, 1 modified and
    // no upserted id.
    assertEquals(CodexDB.UpdateResult(1L, 1L, None), run(c.updateOneT(Eq("city", str("Rome")), CodexUpdate.Set("city", str("Milan")))))
    assertEquals(List("Bob"), names(list(c.findO(Eq("city", str("Milan"))))))
    assertEquals(CodexDB.UpdateResult(0L, 0L, None), run(c.updateOneT(Eq("city", str("Paris")), CodexUpdate.Unset("city"))))

    // The Oslo records 1 and 3 go from ages 41 and 33 to 42 and 34.
    val many = run(c.updateManyT(Eq("city", str("Oslo")), CodexUpdate.Inc("age", Integer.valueOf(1))))
    assertEquals(2L, many.matchedCount)
    assertEquals(List(42, 34), list(c.findO(Eq("city", str("Oslo")))).map(_("age").asInt32.getValue))

    // With Descending age, the highest age, 58 of _id 4, decides which record is updated and
    // returned.
    val oldest = run(c.findOneAndUpdateT(Exists("age"), CodexUpdate.Set("oldest", org.bson.BsonBoolean.TRUE),
      CodexFindOptions.Descending("age")))
    assertEquals(Some("Dee"), oldest.map(text(_, "name")), "the sort picks the record to update")
    assertEquals(None, run(c.findOneAndUpdateT(Eq("name", str("Zed")), CodexUpdate.Unset("age"))))

    // No record is named Gus, so the replacement is inserted and its _id 7 reported. The second
    // call matches it and replaces it, leaving the count at 5 + 1 = 6.
    val inserted = run(c.upsertOneT(Eq("name", str("Gus")), Document("_id" -> 7, "name" -> "Gus")))
    assertEquals(CodexDB.UpdateResult(0L, 0L, Some(new BsonInt32(7))), inserted)
    val matched = run(c.upsertOneT(Eq("name", str("Gus")), Document("_id" -> 7, "name" -> "Gus", "age" -> 9)))
    assertEquals(CodexDB.UpdateResult(1L, 1L, None), matched)
    assertEquals(6L, run(c.countDocumentsT()))

    // replaceOne swaps the whole record, so the age and city of _id 2 are gone.
    assertEquals(1L, run(c.replaceOneT(Eq("_id", int(2)), Document("_id" -> 2, "name" -> "Bo"))).matchedCount)
    assertEquals(List(Set("_id", "name")), list(c.findO(Eq("_id", int(2)))).map(_.keys.toSet))

    // With no match, the update is applied to a new record, which is given an _id.
    val made = run(c.upsertOneAndReturnT(Eq("name", str("Hal")), CodexUpdate.Set("name", str("Hal"))))
    assertEquals("Hal", text(made, "name"))
    assertTrue(made.contains("_id"))

    // Of the Oslo records 1 and 3 this removes _id 1, as the final list shows; after Gus and Hal
    // go, 7 - 1 - 2 = 4 records remain.
    assertEquals(1L, run(c.deleteOneT(Eq("city", str("Oslo")))).deletedCount)
    assertEquals(2L, run(c.deleteManyT(Or(Seq(Eq("name", str("Gus")), Eq("name", str("Hal")))))).deletedCount)
    assertEquals(0L, run(c.deleteManyT(Eq("name", str("Gus")))).deletedCount)
    assertEquals(List("Bo", "Cid", "Dee", "Eve"), names(list(c.findO(CodexFindOptions(sorts = Some(Ascending("name")))))))
  }

  @Test def updateOperators(): Unit = {
    val (_, c) = fresh()
    // n starts at Int.MaxValue, so adding 1 overflows Int32.
    run(c.insertOneT(Document("_id" -> 1, "n" -> 2147483647, "d" -> 1.5, "list" -> List(1, 2, 3), "old" -> "x")))
    // The operators take effect in sequence order. The list [1,2,3] loses 2 to Pull, gets 4 from
    // Push to make [1,3,4], and is left alone by AddToSet since 1 is present. PushEach then puts 0
    // at position 0, giving [0,1,3,4], and slice 3 keeps [0,1,3].
    val update = CodexUpdate.Combine(Seq(
      CodexUpdate.Inc("n", Integer.valueOf(1)),
      CodexUpdate.Inc("d", Integer.valueOf(1)),
      CodexUpdate.Inc("fresh", Integer.valueOf(5)),
      CodexUpdate.Pull("list", int(2)),
      CodexUpdate.Push("list", int(4)),
      CodexUpdate.AddToSet("list", int(1)),
      CodexUpdate.AddEachToSet("set", Seq(str("a"), str("a"), str("b"))),
      CodexUpdate.PushEach("list", CodexUpdate.PushOptions(position = Some(0), slice = Some(3)), Seq(int(0))),
      CodexUpdate.Rename("old", "new"),
      CodexUpdate.Set("sub.key", str("v")),
      CodexUpdate.CurrentTimestamp("stamp")
    ))
    // Read before the update, so the stamp can be checked as no earlier than this.
    val before = System.currentTimeMillis()
    val doc = run(c.findOneAndUpdateT(Eq("_id", int(1)), update)).get
    assertEquals(new BsonInt64(2147483648L), doc("n"), "an Int32 that overflows becomes an Int64")
    // Double 1.5 plus Int32 1 stays a Double, 2.5; Inc on the missing fresh field simply sets 5.
    assertEquals(new BsonDouble(2.5), doc("d"))
    assertEquals(new BsonInt32(5), doc("fresh"))
    assertEquals(new BsonArray(List[BsonValue](int(0), int(1), int(3)).asJava), doc("list"))
    // AddEachToSet adds the repeated a only once.
    assertEquals(new BsonArray(List[BsonValue](str("a"), str("b")).asJava), doc("set"))
    assertEquals(Some("x"), doc.get[BsonString]("new").map(_.getValue))
    assertFalse(doc.contains("old"))
    assertEquals(Some("v"), BsonETL.getString(doc, "sub.key").map(_.getValue))
    assertTrue(doc.get[BsonDateTime]("stamp").exists(_.getValue >= before))

    // After Rename, new holds a string, and Inc on a non-number field throws
    // IllegalArgumentException.
    assertThrows(classOf[IllegalArgumentException],
      () => run(c.updateOneT(Eq("_id", int(1)), CodexUpdate.Inc("new", Integer.valueOf(1)))))
  }

  @Test def uniqueAndSparseIndexesRefuseDuplicates(): Unit = {
    val (_, c) = fresh()
    run(c.createIndexT(CodexIndex.Ascending("email", unique = Some(true))))
    run(c.insertOneT(Document("email" -> "a@x")))
    assertThrows(classOf[CodexException], () => run(c.insertOneT(Document("email" -> "a@x"))))
    // This record has no email, so the unique index keys it as null.
    run(c.insertOneT(Document("name" -> "no email")))
    // without sparse, a missing field counts as null and two nulls collide
    assertThrows(classOf[CodexException], () => run(c.insertOneT(Document("name" -> "no email either"))))
    // one duplicate rejects the whole batch
    assertThrows(classOf[CodexException],
      () => run(c.insertManyT(Seq(Document("email" -> "b@x"), Document("email" -> "b@x")))))
    // Unsetting the email of the a@x record would make a second null key beside the record without
    // email, so the update is refused.
    assertThrows(classOf[CodexException], () => run(c.updateOneT(Eq("email", str("a@x")), CodexUpdate.Unset("email"))))
    // Only the a@x record and the first record without email remain; the refused batch stored
    // neither b@x.
    assertEquals(2L, run(c.countDocumentsT()))

    val (_, s) = fresh()
    run(s.createIndexT(CodexIndex.Descending("code", sparse = Some(true), unique = Some(true))))
    // Sparse leaves the two records without code out of the index, so they don't collide.
    run(s.insertManyT(Seq(Document("n" -> 1), Document("n" -> 2), Document("code" -> 7))))
    // 7.0 is the same key as 7
    assertThrows(classOf[CodexException], () => run(s.insertOneT(Document("code" -> 7.0))))
    assertEquals(3L, run(s.countDocumentsT()))

    // an index that the stored records break is refused
    assertThrows(classOf[CodexException], () => run(s.createIndexT(CodexIndex.Ascending("n2", unique = Some(true)))))
  }

  @Test def expireAtRemovesPastRecords(): Unit = {
    val (name, c) = fresh()
    // The ExpireAt index makes expireOldDocuments remove the records whose expires date is already
    // past.
    run(c.createIndexT(CodexIndex.ExpireAt("expires")))
    val now = System.currentTimeMillis()
    // past is a minute old, future is an hour ahead, and never holds a string instead of a date.
    run(c.insertManyT(Seq(
      Document("_id" -> "past", "expires" -> new BsonDateTime(now - 60000)),
      Document("_id" -> "future", "expires" -> new BsonDateTime(now + 3600000)),
      Document("_id" -> "never", "expires" -> "not a date"))))
    assertEquals(3L, run(c.countDocumentsT()))
    // Expiry happens on this call; right after insertion all three records were still counted.
    run(db.expireOldDocuments())
    // The non-date value is kept along with the future one.
    assertEquals(List("future", "never"), list(c.findO()).map(text(_, "_id")))
    val stored = new File(new File(CodexTestSupport.config.getString("elixir.codex.memory.root"), name), "records.data")
    assertEquals(List("future", "never"), run(InMemoryCodexDB.readDocumentsT(stored)).map(text(_, "_id")), "the removal is stored")
  }

  @Test def recordsPersistEncryptedAndReadBack(): Unit = {
    val (name, c) = fresh()
    // The index definition is stored too and read back by the second database below.
    run(c.createIndexT(CodexIndex.Ascending("secret", unique = Some(true))))
    run(c.insertOneT(Document("_id" -> "k1", "secret" -> "plain-marker-text")))

    val folder = new File(CodexTestSupport.config.getString("elixir.codex.memory.root"), name)
    val raw = Files.readAllBytes(new File(folder, "records.data").toPath)
    // ISO-8859-1 maps each byte to one char, so the marker would show up if it had been written as
    // plain text.
    assertFalse(new String(raw, StandardCharsets.ISO_8859_1).contains("plain-marker-text"), "stored encrypted")
    assertEquals(List("k1"), run(InMemoryCodexDB.readDocumentsT(new File(folder, "records.data"))).map(text(_, "_id")))

    // A second database instance under the same root reads the records and the index definitions
    // from the folder.
    val other = run(new InMemoryCodexDB().getCodexCollection(name))
    assertEquals(List("plain-marker-text"), list(other.findO()).map(text(_, "secret")))
    assertEquals(Vector(CodexIndex.Ascending("secret", unique = Some(true))),
      other.asInstanceOf[InMemoryCodexCollection].getIndexes())
    assertTrue(run(db.getCodexCollectionNames).contains(name))
  }

  @Test def tempCollectionsAndLogs(): Unit = {
    val name = "temp-" + UUID.randomUUID().toString.take(8)
    val t = run(db.getTempCodexCollection(name))
    run(t.insertOneT(Document("x" -> 1)))
    assertTrue(run(db.getTempCodexCollectionNames).contains(name))
    run(t.dropT())
    assertFalse(run(db.getTempCodexCollectionNames).contains(name), "a dropped temp collection loses its folder")
    // Called without run, so the exception comes from the call itself rather than from a Task.
    assertThrows(classOf[RuntimeException], () => db.getLogCodexCollection("log"))
  }
}
