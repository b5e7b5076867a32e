/*
 * Adapts a Postgres table to the CodexCollection interface. The companion builds an instance from
 * a database handle and a table name, pairing them with the schema that getSchema returns.
 * Counting with a filter starts from a plain SELECT over the table and lets the Where and
 * WithCount wrappers enclose that text in turn. The result is sent through exec, and the count is
 * read from the first record returned. The constructor's schema is the one the Where wrapper is
 * built against.
 */
package codex.postgres

import nucleus._
import nucleus.extensions._
import codex._
import codex.CodexFindOptions.Sort
import codex.agg.sql.JDBCUtil
import nucleus.coredata.Data.Schema

object PostgresCodexCollection {
  /**
   * Ignores both arguments and returns a schema built from an empty list, so every collection made
   * by apply gets that same schema.
   */
  def getSchema(db: PostgresDb, table: PostgresTableName): Schema = {
    Schema(Nil)
  }

  def apply(db: PostgresDb, table: PostgresTableName): PostgresCodexCollection = {
    new PostgresCodexCollection(db, table, getSchema(db, table))
  }
}

/**
 * Holds the handle, table and schema for its lifetime; calling this constructor directly is the
 * way to give a collection a schema other than the one getSchema returns.
 */
class PostgresCodexCollection(val db: PostgresDb,
                              val table: PostgresTableName,
                              val schema: Schema) extends CodexCollection {
  override def countDocumentsT(): Task[Long] = {
    Task.raiseError(new NotImplementedError("Postgres contDocumentsT not implemented"))
  }

  /**
   * Builds one SQL statement from the filter, runs it through exec, and turns the first record
   * into a count.
   */
  override def countDocumentsT(filter: CodexFilter): Task[Long] = {
    val count = WithCount("count")
    val where = Where.buildWhereWrapper(schema, filter)
    // foldLeft applies the wrappers in list order: where encloses the base SELECT first and count
    // encloses that result, so count's prefix and suffix end up outermost and its pre-parameters
    // come before the filter's. The table name goes through JDBCUtil.fieldName rather than being
    // spliced in raw.
    val sql = List(where, count).foldLeft(SQL(s"SELECT * FROM ${JDBCUtil.fieldName(table.name)}", Nil))((w, i) => i.wrap(w))
    exec(sql).firstOptionL.map {
      // A record with no Int64 field named count maps to -1, which keeps it apart from the no-row
      // case below.
      case Some(rec) => BsonETL.getInt64(rec, "count").map(_.getValue).getOrElse(-1L)
      // No record at all counts as zero.
      case None => 0L
    }
  }

  override def createIndexT(key: CodexIndex): Task[Unit] = {
    Task.raiseError(new NotImplementedError("Postgres createIndexT not implemented"))
  }

  override def deleteOneT(filter: CodexFilter): Task[CodexDB.DeleteResult] = {
    Task.raiseError(new NotImplementedError("Postgres deleteOneT not implemented"))
  }

  override def deleteManyT(filter: CodexFilter): Task[CodexDB.DeleteResult] = {
    Task.raiseError(new NotImplementedError("Postgres deleteManyT not implemented"))
  }

  override def distinctO(fieldName: String): Observable[CodexValue] = {
    Observable.raiseError(new NotImplementedError("Postgres distinctO not implemented"))
  }

  override def distinctO(fieldName: String, filter: CodexFilter): Observable[CodexValue] = {
    Observable.raiseError(new NotImplementedError("Postgres distinctO(filter) not implemented"))
  }

  override def dropT(): Task[Unit] = {
    Task.raiseError(new NotImplementedError("Postgres dropT not implemented"))
  }

  override def dropIndexT(bson: CodexIndex): Task[Unit] = {
    Task.raiseError(new NotImplementedError("Postgres dropIndexT not implemented"))
  }

  override def dropIndexesT(): Task[Unit] = {
    Task.raiseError(new NotImplementedError("Postgres dropIndexesT not implemented"))
  }

  override def findO(): Observable[CodexRecord] = {
    Observable.raiseError(new NotImplementedError("Postgres findO not implemented"))
  }

  override def findO(options: CodexFindOptions): Observable[CodexRecord] = {
    Observable.raiseError(new NotImplementedError("Postgres findO(options) not implemented"))
  }

  override def findO(filter: CodexFilter): Observable[CodexRecord] = {
    Observable.raiseError(new NotImplementedError("Postgres findO(filter) not implemented"))
  }

  override def findO(filter: CodexFilter, options: CodexFindOptions): Observable[CodexRecord] = {
    Observable.raiseError(new NotImplementedError("Postgres findO(filter, options) not implemented"))
  }

  override def findOneO(filter: CodexFilter): Observable[CodexRecord] = {
    Observable.raiseError(new NotImplementedError("Postgres findOneO not implemented"))
  }

  override def findOneAndUpdateT(filter: CodexFilter, update: CodexUpdate): Task[Option[CodexRecord]] = {
    Task.raiseError(new NotImplementedError("Postgres findOneAndUpdateT not implemented"))
  }

  override def findOneAndUpdateT(filter: CodexFilter, update: CodexUpdate, sort: Sort): Task[Option[CodexRecord]] = {
    Task.raiseError(new NotImplementedError("Postgres findOneAndUpdateT(sort) not implemented"))
  }

  override def insertOneT(doc: CodexRecord): Task[CodexDB.InsertOneResult] = {
    Task.raiseError(new NotImplementedError("Postgres insertOneT not implemented"))
  }

  override def insertManyT(docs: Seq[CodexRecord]): Task[CodexDB.InsertManyResult] = {
    Task.raiseError(new NotImplementedError("Postgres insertManyT not implemented"))
  }

  override def replaceOneT(filter: CodexFilter, doc: CodexRecord): Task[CodexDB.UpdateResult] = {
    Task.raiseError(new NotImplementedError("Postgres replaceOneT not implemented"))
  }

  override def upsertOneT(filter: CodexFilter, doc: CodexRecord): Task[CodexDB.UpdateResult] = {
    Task.raiseError(new NotImplementedError("Postgres upsertOneT not implemented"))
  }

  override def upsertOneAndReturnT(filter: CodexFilter, update: CodexUpdate): Task[CodexRecord] = {
    Task.raiseError(new NotImplementedError("Postgres upsertOneAndReturnT not implemented"))
  }

  override def updateOneT(filter: CodexFilter, update: CodexUpdate): Task[CodexDB.UpdateResult] = {
    Task.raiseError(new NotImplementedError("Postgres updateOneT not implemented"))
  }

  override def updateManyT(filter: CodexFilter, update: CodexUpdate): Task[CodexDB.UpdateResult] = {
    Task.raiseError(new NotImplementedError("Postgres updateManyT not implemented"))
  }

  def exec(sql: SQL): Observable[CodexRecord] = {
    Observable.raiseError(new NotImplementedError("Postgres exec not implemented"))
  }
}
