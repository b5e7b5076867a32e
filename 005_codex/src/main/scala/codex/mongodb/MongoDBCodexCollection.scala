/*
 * Adapts a RichMongoCollection to the CodexCollection interface. Each method turns Codex filters,
 * updates, indexes and find options into driver form through FilterLogic, UpdateLogic, IndexLogic,
 * IndexOptions and FindLogic. It then calls the wrapped collection and maps driver results into
 * Codex result types. Queries come back as Observables of Documents and writes as Tasks, and no
 * state is held beyond the wrapped collection and the logger.
 */
package codex.mongodb

import codex.{CodexCollection, CodexFilter, CodexFindOptions, CodexIndex, CodexUpdate}
import codex.CodexDB.{DeleteResult, InsertManyResult, InsertOneResult, UpdateResult}
import com.alvator.arch.NamedLogger
import com.alvator.mongodb.RichMongoCollection
import com.mongodb.client.model.ReplaceOptions
import nucleus.{LoggingHelper, Observable, Task}
import org.mongodb.scala.bson.collection.immutable.Document
import org.mongodb.scala.model.{FindOneAndUpdateOptions, ReturnDocument}

class MongoDBCodexCollection(val cltn: RichMongoCollection)
    extends CodexCollection with LoggingHelper
{
  import codex.CodexFindOptions.Sort
  import codex.CodexValue
  import nucleus.extensions._
  import scala.jdk.CollectionConverters._

  val log = new NamedLogger(logName)

  override def countDocumentsT(): Task[Long] =
    cltn.countDocumentsT()

  override def countDocumentsT(filter: CodexFilter): Task[Long] =
    cltn.countDocumentsT(FilterLogic(filter))

  // If creating the index fails, drop it and create it again
  override def createIndexT(index: CodexIndex): Task[Unit] =
    // The first error is ignored. If the drop or the second create also fails, that error is only
    // logged and the returned Task still completes with Unit, so callers never see an index
    // failure.
    cltn.createIndexT(IndexLogic(index), IndexOptions(index))
        .handleErrorWith(ex => {
          val reset =
            for {
              // The log call sits inside a Task so it runs only when recovery actually happens,
              // and it runs before the drop.
              _ <- Task { log.info(
                  s"Dropping index to recreate ${cltn.cltn.namespace.getFullName} ${index.field}"
                  ) }
              _ <- cltn.dropIndexT(IndexLogic(index))
              _ <- cltn.createIndexT(IndexLogic(index), IndexOptions(index))
            } yield ()

          reset.onErrorRecover(
              ex => log.error(s"Failure to createIndex for ${cltn.cltn.namespace.getFullName}: $ex"))
        })

  override def deleteOneT(filter: CodexFilter): Task[DeleteResult] =
    // Only the deleted count is carried over from the driver result.
    cltn.deleteOneT(FilterLogic(filter)).map(ret => DeleteResult(ret.getDeletedCount))

  override def deleteManyT(filter: CodexFilter): Task[DeleteResult] =
    cltn.deleteManyT(FilterLogic(filter)).map(ret => DeleteResult(ret.getDeletedCount))

  override def distinctO(fieldName: String): Observable[CodexValue] =
    cltn.distinctO(fieldName)

  override def distinctO(fieldName: String, filter: CodexFilter): Observable[CodexValue] =
    cltn.distinctO(fieldName, FilterLogic(filter))

  override def dropT(): Task[Unit] =
    cltn.dropT()

  override def dropIndexT(ci: CodexIndex): Task[Unit] =
    cltn.dropIndexT(IndexLogic(ci))

  override def dropIndexesT(): Task[Unit] =
    cltn.dropIndexesT()

  override def findO(): Observable[Document] =
    cltn.findO()

  override def findO(options: CodexFindOptions): Observable[Document] =
    cltn.findO(FindLogic(options))

  override def findO(filter: CodexFilter): Observable[Document] =
    cltn.findO(FilterLogic(filter))

  override def findO(filter: CodexFilter, options: CodexFindOptions): Observable[Document] =
    cltn.findO(FilterLogic(filter), FindLogic(options))

  override def findOneO(filter: CodexFilter): Observable[Document] =
    cltn.findOneO(FilterLogic(filter))

  override def findOneAndUpdateT(filter: CodexFilter, update: CodexUpdate): Task[Option[Document]] =
    cltn.findOneAndUpdateT(FilterLogic(filter), UpdateLogic(update))

  override def findOneAndUpdateT(filter: CodexFilter,
                                 update: CodexUpdate,
                                 sort: Sort): Task[Option[Document]] =
  {
    // The sort decides which document is updated when the filter matches more than one.
    val options: FindOneAndUpdateOptions = FindOneAndUpdateOptions().sort(FindLogic.buildSorts(sort))
    cltn.findOneAndUpdateT(FilterLogic(filter), UpdateLogic(update), options)
  }

  override def insertOneT(doc: Document): Task[InsertOneResult] =
    // Option turns a null inserted id into None.
    cltn.insertOneT(doc).map(ret => InsertOneResult(Option(ret.getInsertedId)))

  override def insertManyT(docs: Seq[Document]): Task[InsertManyResult] =
    cltn.insertManyT(docs).map(ret => {
      // The driver keys inserted ids by the Integer position of each document in docs.
      val ids: Map[Int, org.bson.BsonValue] =
        ret.getInsertedIds.asScala.toMap.map(kv => kv._1.toInt -> kv._2)
      // The result has one entry per input document, in input order. For three docs with ids
      // reported only at positions 0 and 2, it gives List(Some(id0), None, Some(id2)).
      InsertManyResult((for (ix <- docs.indices) yield (ids.get(ix))).toList)
    })

  override def replaceOneT(filter: CodexFilter, doc: Document): Task[UpdateResult] =
    cltn.replaceOneT(FilterLogic(filter), doc)
        .map(ret => UpdateResult(ret.getMatchedCount, ret.getModifiedCount, Option(ret.getUpsertedId)))

  override def upsertOneT(filter: CodexFilter, doc: Document): Task[UpdateResult] =
  {
    // With upsert set, the replace inserts doc when no document matches the filter.
    val options = new ReplaceOptions
    options.upsert(true)
    cltn.replaceOneT(FilterLogic(filter), doc, options)
        .map(ret => UpdateResult(ret.getMatchedCount, ret.getModifiedCount, Option(ret.getUpsertedId)))
  }

  override def upsertOneAndReturnT(filter: CodexFilter, update: CodexUpdate): Task[Document] =
  {
    val options: FindOneAndUpdateOptions = FindOneAndUpdateOptions().upsert(true)
    // The options object is mutated in place, so this unassigned call still takes effect. AFTER
    // makes the result the document as it is after the update.
    options returnDocument ReturnDocument.AFTER
    cltn.findOneAndUpdateT(FilterLogic(filter), UpdateLogic(update), options).map({
      case Some(doc) => doc
      // If no document comes back, an empty Document is returned rather than a failure.
      case None      => Document()
    })
  }

  override def updateOneT(filter: CodexFilter, update: CodexUpdate): Task[UpdateResult] =
    // The upserted id is None here unless the driver reports one.
    cltn.updateOneT(FilterLogic(filter), UpdateLogic(update))
        .map(ret => UpdateResult(ret.getMatchedCount, ret.getModifiedCount, Option(ret.getUpsertedId)))

  override def updateManyT(filter: CodexFilter, update: CodexUpdate): Task[UpdateResult] =
    cltn.updateManyT(FilterLogic(filter), UpdateLogic(update))
        .map(ret => UpdateResult(ret.getMatchedCount, ret.getModifiedCount, Option(ret.getUpsertedId)))
}
