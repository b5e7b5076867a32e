/*
 * Adapts the reactive driver's collection calls to nucleus types. Each method builds the driver's
 * publisher and FromReactivePublisher turns it into an Observable. Single-result calls then narrow
 * it to a Task with firstL, firstOptionL or completedL. Find calls that take FindOptions pass
 * through withOptions first.
 */
package com.alvator.mongodb

import com.alvator.mongodb.RichMongoCollection.FindOptions
import com.mongodb.client.model.ReplaceOptions
import com.mongodb.client.result.{DeleteResult, InsertManyResult, InsertOneResult, UpdateResult}
import nucleus.{FromReactivePublisher, Observable, Task}
import nucleus.extensions._
import org.bson.BsonValue
import org.mongodb.scala.{FindObservable, MongoCollection}
import org.mongodb.scala.bson.collection.immutable.Document
import org.mongodb.scala.bson.conversions.Bson
import org.mongodb.scala.model.{FindOneAndUpdateOptions, IndexOptions}

/**
 * A MongoDB collection whose calls give a Task (names ending in T) or an Observable (ending in O).
 */
class RichMongoCollection(val cltn: MongoCollection[Document]) {

  /**
   * countDocuments emits one value, which firstL makes the Task's result.
   */
  def countDocumentsT(): Task[Long] = FromReactivePublisher(cltn.countDocuments()).firstL

  def countDocumentsT(filter: Bson): Task[Long] = FromReactivePublisher(cltn.countDocuments(filter)).firstL

  def createIndexT(key: Bson, options: IndexOptions): Task[Unit] =
    // The driver's createIndex publisher emits the index name; completedL ignores it and only
    // waits for completion.
    FromReactivePublisher(cltn.createIndex(key, options)).completedL

  def dropIndexT(key: Bson): Task[Unit] = FromReactivePublisher(cltn.dropIndex(key)).completedL

  def dropIndexesT(): Task[Unit] = FromReactivePublisher(cltn.dropIndexes()).completedL

  def dropT(): Task[Unit] = FromReactivePublisher(cltn.drop()).completedL

  def deleteOneT(filter: Bson): Task[DeleteResult] = FromReactivePublisher(cltn.deleteOne(filter)).firstL

  def deleteManyT(filter: Bson): Task[DeleteResult] = FromReactivePublisher(cltn.deleteMany(filter)).firstL

  /**
   * Each distinct value of the field arrives as a raw BsonValue, so callers must handle any BSON
   * type.
   */
  def distinctO(fieldName: String): Observable[BsonValue] =
    FromReactivePublisher(cltn.distinct[BsonValue](fieldName))

  def distinctO(fieldName: String, filter: Bson): Observable[BsonValue] =
    FromReactivePublisher(cltn.distinct[BsonValue](fieldName, filter))

  def findO(): Observable[Document] = FromReactivePublisher(cltn.find())

  def findO(options: FindOptions): Observable[Document] = FromReactivePublisher(withOptions(cltn.find(), options))

  def findO(filter: Bson): Observable[Document] = FromReactivePublisher(cltn.find(filter))

  def findO(filter: Bson, options: FindOptions): Observable[Document] =
    FromReactivePublisher(withOptions(cltn.find(filter), options))

  /**
   * first() limits the find to one document, so this Observable emits zero or one element.
   */
  def findOneO(filter: Bson): Observable[Document] = FromReactivePublisher(cltn.find(filter).first())

  def findOneAndUpdateT(filter: Bson, update: Bson): Task[Option[Document]] =
    // firstOptionL gives None when no document matched; with the driver's default options the
    // document returned is the one from before the update.
    FromReactivePublisher(cltn.findOneAndUpdate(filter, update)).firstOptionL

  def findOneAndUpdateT(filter: Bson, update: Bson, options: FindOneAndUpdateOptions): Task[Option[Document]] =
    FromReactivePublisher(cltn.findOneAndUpdate(filter, update, options)).firstOptionL

  def insertOneT(doc: Document): Task[InsertOneResult] = FromReactivePublisher(cltn.insertOne(doc)).firstL

  def insertManyT(docs: Seq[Document]): Task[InsertManyResult] = FromReactivePublisher(cltn.insertMany(docs)).firstL

  def replaceOneT(filter: Bson, doc: Document): Task[UpdateResult] =
    FromReactivePublisher(cltn.replaceOne(filter, doc)).firstL

  def replaceOneT(filter: Bson, doc: Document, options: ReplaceOptions): Task[UpdateResult] =
    FromReactivePublisher(cltn.replaceOne(filter, doc, options)).firstL

  def updateOneT(filter: Bson, update: Bson): Task[UpdateResult] = FromReactivePublisher(cltn.updateOne(filter, update)).firstL

  def updateManyT(filter: Bson, update: Bson): Task[UpdateResult] = FromReactivePublisher(cltn.updateMany(filter, update)).firstL

  // Only the options that are set are applied; a limit of 0 means no limit
  private def withOptions(find: FindObservable[Document], options: FindOptions): FindObservable[Document] = {
    // Each option that is set replaces ret with the observable the builder returns. The server
    // applies sort, skip and limit in its own fixed order, so the order of these calls does not
    // change the result.
    var ret = find
    options.sort.foreach(s => ret = ret.sort(s))
    options.skip.foreach(n => ret = ret.skip(n))
    options.limit.foreach(n => ret = ret.limit(n))
    options.projection.foreach(p => ret = ret.projection(p))
    ret
  }
}

/**
 * Every field defaults to None, which withOptions leaves alone, so FindOptions() behaves like a
 * plain find.
 */
object RichMongoCollection {
  /** What a find returns: its order, how many to skip and keep, and the fields. */
  final case class FindOptions(sort: Option[Bson] = None,
                               skip: Option[Int] = None,
                               limit: Option[Int] = None,
                               projection: Option[Bson] = None)
}
