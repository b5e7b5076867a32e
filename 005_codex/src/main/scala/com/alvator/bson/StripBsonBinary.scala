package com.alvator.bson

import org.bson.{BsonArray, BsonBinary, BsonDocument, BsonString, BsonValue}
import org.mongodb.scala.bson.collection.immutable.Document

import scala.jdk.CollectionConverters._

/**
 * A copy of a document whose binary values are replaced by a short note of their size, so that it
 * can be logged as JSON.
 */
object StripBsonBinary {

  def apply(doc: Document): BsonDocument = strip(doc.toBsonDocument)

  def strip(doc: BsonDocument): BsonDocument = {
    val ret = new BsonDocument()
    doc.entrySet.asScala.foreach(e => ret.put(e.getKey, strip(e.getValue)))
    ret
  }

  def strip(value: BsonValue): BsonValue = value match {
    case b: BsonBinary   => new BsonString(s"<binary ${b.getData.length} bytes>")
    case d: BsonDocument => strip(d)
    case a: BsonArray    => new BsonArray(a.getValues.asScala.map(strip).asJava)
    case other           => other
  }
}
