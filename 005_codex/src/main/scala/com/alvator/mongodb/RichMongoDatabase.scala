package com.alvator.mongodb

import nucleus.{FromReactivePublisher, Observable}
import org.mongodb.scala.MongoDatabase

/**
 * A MongoDB database whose collections come as RichMongoCollection.
 */
class RichMongoDatabase(val db: MongoDatabase) {

  def listCollectionNamesO: Observable[String] = FromReactivePublisher(db.listCollectionNames())

  def getRichCollection(name: String): RichMongoCollection = new RichMongoCollection(db.getCollection(name))
}

/** Lets a plain MongoDatabase list its collection names as an Observable too. */
extension (db: MongoDatabase) def listCollectionNamesO: Observable[String] = new RichMongoDatabase(db).listCollectionNamesO
