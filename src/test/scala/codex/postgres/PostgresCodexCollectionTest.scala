/*
 * Checks the SQL that countDocumentsT produces for a Postgres table without any database. The
 * anonymous subclass overrides exec to record each statement and answer one row with count 3. Each
 * filter wraps the table select in a further subquery, and the value of Eq goes in as a bound
 * parameter behind ? rather than into the text.
 */
package codex.postgres

import codex.{CodexFilter, CodexRecord}
import codex.CodexTestSupport.run
import nucleus.Observable
import nucleus.coredata.Data.Schema
import org.bson.BsonString
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.mongodb.scala.bson.collection.immutable.Document

class PostgresCodexCollectionTest {

  @Test def countSelectsFromTheTable(): Unit = {
    var sent = List.empty[SQL]
    val people = new PostgresCodexCollection(new PostgresDb, PostgresTableName("people"), Schema(Nil)) {
      override def exec(sql: SQL): Observable[CodexRecord] = { sent :+= sql; Observable(Document("count" -> 3L)) }
    }
    assertEquals(3L, run(people.countDocumentsT(CodexFilter.All)))
    assertEquals(3L, run(people.countDocumentsT(CodexFilter.Eq("city", new BsonString("Oslo")))))
    assertEquals(List(SQL("SELECT COUNT(*) AS \"count\" FROM (SELECT * FROM \"people\")", Nil),
      SQL("SELECT COUNT(*) AS \"count\" FROM (SELECT * FROM (SELECT * FROM \"people\") WHERE \"city\" = ?)", List(new BsonString("Oslo")))),
      sent)
  }
}
