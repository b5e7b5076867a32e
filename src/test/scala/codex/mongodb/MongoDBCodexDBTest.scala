/*
 * Runs the MongoDB codex database against the server at CodexTestSupport.mongoUri. It checks
 * collection calls, the separate temp and log databases, the configured named connection pools and
 * the lookup of client builders by name. setup registers a StandardMongoDB with Elixir before any
 * test, and CountingClientBuilder, named in the configuration, counts the clients built through
 * it. The encryption test only builds client settings and reads their auto-encryption schema map.
 */
package codex.mongodb

import java.util.concurrent.atomic.AtomicInteger

import codex.*
import codex.CodexFilter.*
import codex.CodexFindOptions.{Ascending, Descending, Discard}
import codex.CodexTestSupport.{list, run}
import codex.mongodb.MongoDBConfig.MongoDBClient
import com.alvator.mongodb.{AutoEncryptMongoDB, MDBConfig, MongoDB, StandardMongoDB}
import nucleus.{Config, ConfigFactory, Crypt, Elixir, Task}
import org.bson.{BsonInt32, BsonString, BsonValue}
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.{BeforeAll, Test}
import org.mongodb.scala.{MongoClient, MongoClientSettings}
import org.mongodb.scala.bson.collection.immutable.Document

object MongoDBCodexDBTest {
  /**
   * The MongoDB instance is registered here so that it is in Elixir before any test runs.
   */
  @BeforeAll def setup(): Unit = {
    val config = CodexTestSupport.init()
    Elixir.registerInstance[MongoDB](new StandardMongoDB(config))
  }
}

/** A pool builder named in the configuration (elixir.data.mongodb.custom.builder). */
object CountingClientBuilder extends MongoDBConnectionPool.ClientBuilder {
  /**
   * The object is a singleton, so this count is shared by every test in the run.
   */
  val built = new AtomicInteger(0)

  /**
   * Increments the counter, then builds the client from the definition's MDBConfig with the
   * standard builder.
   */
  def build(definition: MongoDBClient): Task[MongoClient] =
    Task { built.incrementAndGet(); StandardMongoDB.buildMongoClient(definition.mdb) }
}

/** The codex collection calls against a MongoDB server on localhost (mongo-java-server, in process). */
class MongoDBCodexDBTest {

  /**
   * Unlike the in-memory tests, collection names here are fixed, and collectionCalls drops people
   * at its end.
   */
  private val db = new MongoDBCodexDB()

  private def str(s: String): BsonValue = new BsonString(s)
  private def int(i: Int): BsonValue = new BsonInt32(i)
  private def names(docs: Seq[Document]): List[String] = docs.map(_("name").asString.getValue).toList

  @Test def collectionCalls(): Unit = {
    val c = run(db.getCodexCollection("people"))
    val ids = run(c.insertManyT(Seq(
      Document("_id" -> 1, "name" -> "Ann", "age" -> 41, "city" -> "Oslo"),
      Document("_id" -> 2, "name" -> "Bob", "age" -> 25, "city" -> "Rome"),
      Document("_id" -> 3, "name" -> "Cid", "age" -> 33, "city" -> "Oslo"))))
    assertEquals(List(1, 2, 3).map(i => Some(new BsonInt32(i))), ids.insertedIds)
    assertTrue(run(c.insertOneT(Document("name" -> "Dee", "age" -> 58, "city" -> "Lima"))).insertedId.isDefined)

    assertEquals(4L, run(c.countDocumentsT()))
    assertEquals(2L, run(c.countDocumentsT(Eq("city", str("Oslo")))))
    // Ne drops Bob, and by age descending the rest run 58, 41, 33. Skip 1 and limit 2 give Ann and
    // Cid, with city discarded.
    val options = CodexFindOptions(sorts = Some(Descending("age")), skip = Some(1), limit = Some(2),
      projections = Some(Discard("city")))
    val page = list(c.findO(Ne("name", str("Bob")), options))
    assertEquals(List("Ann", "Cid"), names(page))
    assertFalse(page.exists(_.contains("city")))
    assertEquals(List("Bob", "Cid", "Ann", "Dee"), names(list(c.findO(CodexFindOptions(sorts = Some(Ascending("age")))))))
    assertEquals(List("Ann", "Dee"), names(list(c.findO(Or(Seq(Gt("age", int(40)), Regex("name", "^Z")))))))
    assertEquals(List("Bob"), names(list(c.findOneO(In("city", Seq(str("Rome"), str("Paris")))))))
    assertEquals(Set("Oslo", "Rome", "Lima"), list(c.distinctO("city")).map(_.asString.getValue).toSet)
    // Ages over 30 give Oslo and Lima in an order the server chooses; keeping only Oslo checks
    // that it appears exactly once.
    assertEquals(List("Oslo"), list(c.distinctO("city", Gt("age", int(30)))).map(_.asString.getValue).filter(_ == "Oslo"))

    // Ascending age puts 25 first, so that record is the one updated.
    val young = run(c.findOneAndUpdateT(Exists("age"), CodexUpdate.Set("young", org.bson.BsonBoolean.TRUE), Ascending("age")))
    assertEquals(Some("Bob"), young.map(_("name").asString.getValue))
    // Ages 41 and 33 become 42 and 34, and both count as modified.
    assertEquals(2L, run(c.updateManyT(Eq("city", str("Oslo")), CodexUpdate.Inc("age", Integer.valueOf(1)))).modifiedCount)
    assertEquals(List(42, 34), list(c.findO(Eq("city", str("Oslo")))).map(_("age").asInt32.getValue))
    assertEquals(1L, run(c.updateOneT(Eq("_id", int(2)), CodexUpdate.Push("tags", str("x")))).matchedCount)

    // _id 9 is new, so the upsert inserts and reports that id with 0 matched and 0 modified.
    val upserted = run(c.upsertOneT(Eq("_id", int(9)), Document("_id" -> 9, "name" -> "Gus")))
    assertEquals(CodexDB.UpdateResult(0L, 0L, Some(new BsonInt32(9))), upserted)
    // The replacement carries no _id; the matched record keeps 9.
    assertEquals(1L, run(c.replaceOneT(Eq("_id", int(9)), Document("name" -> "Gus", "age" -> 7))).modifiedCount)
    // No Hal exists, so this inserts, and the returned record has name Hal, taken from the
    // filter's equality.
    val made = run(c.upsertOneAndReturnT(Eq("name", str("Hal")), CodexUpdate.Set("age", int(1))))
    assertEquals("Hal", made("name").asString.getValue)

    assertEquals(1L, run(c.deleteOneT(Eq("name", str("Gus")))).deletedCount)
    // Ages under 30 are now 25 (Bob) and 1 (Hal); Gus was removed on the line before.
    assertEquals(2L, run(c.deleteManyT(Lt("age", int(30)))).deletedCount)
    assertEquals(List("Ann", "Cid", "Dee"), names(list(c.findO(All))))

    // The unique index refuses a second Ann; once it is dropped by the same definition, the insert
    // goes through.
    run(c.createIndexT(CodexIndex.Ascending("name", unique = Some(true))))
    assertThrows(classOf[Exception], () => run(c.insertOneT(Document("name" -> "Ann"))))
    run(c.dropIndexT(CodexIndex.Ascending("name", unique = Some(true))))
    run(c.insertOneT(Document("name" -> "Ann")))
    assertTrue(run(db.getCodexCollectionNames).contains("people"))
    run(c.dropT())
    assertFalse(run(db.getCodexCollectionNames).contains("people"))
  }

  @Test def tempAndLogDatabasesAreSeparate(): Unit = {
    // Collections from getTempCodexCollection and getLogCodexCollection appear only in their own
    // name lists, not in getCodexCollectionNames.
    run(run(db.getTempCodexCollection("scratch")).insertOneT(Document("x" -> 1)))
    run(run(db.getLogCodexCollection("events")).insertOneT(Document("x" -> 2)))
    assertTrue(run(db.getTempCodexCollectionNames).contains("scratch"))
    assertTrue(run(db.getLogCodexCollectionNames).contains("events"))
    assertFalse(run(db.getCodexCollectionNames).contains("scratch"))
  }

  @Test def namedPoolsConnectToTheServer(): Unit = {
    // The three pool names come from the test configuration.
    assertEquals(Set("sales", "stock", "archive"), run(db.getCodexDatabaseNames))
    // At this point exactly one client has been built through CountingClientBuilder.
    assertEquals(1, CountingClientBuilder.built.get, "the builder named in the configuration made the client")

    val sales = run(db.getCodexDatabase("sales")).get
    run(run(sales.getCodexCollection("orders")).insertOneT(Document("total" -> 10)))
    assertEquals(Set("orders"), run(sales.getCodexCollectionNames))
    // The pool answers by database name directly. An unknown name gives an empty set rather than
    // an error, and getCodexDatabase gives None.
    assertEquals(Set("orders"), run(MongoDBConnectionPool.getCollectionNames("sales")))
    assertEquals(Set.empty[String], run(MongoDBConnectionPool.getCollectionNames("nowhere")))
    assertEquals(None, run(db.getCodexDatabase("nowhere")))
  }

  @Test def clientBuilderIsFoundByName(): Unit = {
    // Wraps the name in a client definition over the test server and asks the pool which builder
    // it picks.
    def builderFor(name: String) = MongoDBConnectionPool.getClientBuilder(
      MongoDBClient(MDBConfig(Elixir.get[Config], "elixir.data.mongodb.custom", name, CodexTestSupport.mongoUri, "", "PKCS12", ""), Map.empty))
    // The class name of an object resolves to that singleton itself; an unknown or empty name
    // falls back to DefaultClientBuilder.
    assertSame(CountingClientBuilder, builderFor("codex.mongodb.CountingClientBuilder"))
    assertSame(MongoDBConnectionPool.DefaultClientBuilder, builderFor("codex.mongodb.NoSuchBuilder"))
    assertSame(MongoDBConnectionPool.DefaultClientBuilder, builderFor(""))
  }

  @Test def encryptionTakesTheConfiguredSchemaMap(): Unit = {
    // Crypt.default is parsed together with an encryption block under enc whose schemaMap has one
    // namespace.
    val config = ConfigFactory.parseString(Crypt.default, """enc.encryption {
      |  enabled = true, keyVaultNamespace = "encryption.__keyVault", kmsProviders.local.key = "a2V5", extraOptions {}
      |  schemaMap { "hr.staff" { bsonType = "object" } }
      |}""".stripMargin)
    // Only the settings are built; no client connects.
    val settings = AutoEncryptMongoDB.withAutoEncrypt(MDBConfig(config, "enc", "", CodexTestSupport.mongoUri, "", "PKCS12", ""),
      MongoClientSettings.builder()).build().getAutoEncryptionSettings
    assertEquals(java.util.Set.of("hr.staff"), settings.getSchemaMap.keySet)
  }
}
