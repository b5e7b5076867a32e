/*
 * Declares the asynchronous operations on one collection of CodexRecord values, from counting,
 * indexing and finding to inserting, updating and deleting. Methods ending in T return a single
 * deferred result as a Task, while methods ending in O stream their results as an Observable.
 * Queries take a CodexFilter, changes take either a whole replacement record or a CodexUpdate, and
 * find options and sort orders are passed separately.
 */
package codex

import codex.CodexFindOptions.Sort
import codex.CodexDB.{DeleteResult, InsertManyResult, InsertOneResult, UpdateResult}
import nucleus.{Observable, Task}

trait CodexCollection {
  def countDocumentsT(): Task[Long]
  def countDocumentsT(filter: CodexFilter): Task[Long]
  def createIndexT(key: CodexIndex): Task[Unit]
  def deleteOneT(filter: CodexFilter): Task[DeleteResult]
  def deleteManyT(filter: CodexFilter): Task[DeleteResult]
  def distinctO(fieldName: String): Observable[CodexValue]
  def distinctO(fieldName: String, filter: CodexFilter): Observable[CodexValue]
  def dropT(): Task[Unit]
  def dropIndexT(bson: CodexIndex): Task[Unit]
  def dropIndexesT(): Task[Unit]
  def findO(): Observable[CodexRecord]
  def findO(options: CodexFindOptions): Observable[CodexRecord]
  def findO(filter: CodexFilter): Observable[CodexRecord]
  def findO(filter: CodexFilter, options: CodexFindOptions): Observable[CodexRecord]
  /**
   * Returns an Observable instead of a Task, so an empty stream stands for no match.
   */
  def findOneO(filter: CodexFilter): Observable[CodexRecord]
  /**
   * Gives None when no record matches; the second overload adds a Sort.
   */
  def findOneAndUpdateT(filter: CodexFilter, update: CodexUpdate): Task[Option[CodexRecord]]
  def findOneAndUpdateT(filter: CodexFilter, update: CodexUpdate, sort: Sort): Task[Option[CodexRecord]]
  def insertOneT(doc: CodexRecord): Task[InsertOneResult]
  def insertManyT(docs: Seq[CodexRecord]): Task[InsertManyResult]
  def replaceOneT(filter: CodexFilter, doc: CodexRecord): Task[UpdateResult]
  def upsertOneT(filter: CodexFilter, doc: CodexRecord): Task[UpdateResult]
  /**
   * Unlike findOneAndUpdateT, its result is a record rather than an Option.
   */
  def upsertOneAndReturnT(filter: CodexFilter, update: CodexUpdate): Task[CodexRecord]
  def updateOneT(filter: CodexFilter, update: CodexUpdate): Task[UpdateResult]
  def updateManyT(filter: CodexFilter, update: CodexUpdate): Task[UpdateResult]
}
