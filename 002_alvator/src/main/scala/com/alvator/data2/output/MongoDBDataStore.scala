/*
 * Buffers pushed records as BSON documents and inserts them into a collection of a MongoDB pool
 * looked up by name. processRecord converts the values and adds a document to the batch. The batch
 * is sent whenever it reaches BatchSize and once more from endData, each insert waiting up to
 * MongoDBDataSource.Timeout for completion.
 */
package com.alvator.data2.output

import scala.collection.mutable.ArrayBuffer
import scala.concurrent.Await

import com.alvator.data2._
import com.alvator.data2.datasource.mongodb.MongoDBDataSource
import org.bson.{Document => JDocument}
import org.mongodb.scala._

/**
 * Writes each record as a document (one field per column) into a collection of a named MongoDB
 * pool. Documents are inserted in batches.
 */
class MongoDBDataStore extends AbstractDataStore {
  private var pool = ""
  private var collection = ""
  private var schema: DataSchema = _
  private val batch = ArrayBuffer[JDocument]()

  val BatchSize = 500

  def setPool(s: String): Unit = pool = Option(s).getOrElse("")
  def setCollection(s: String): Unit = collection = Option(s).getOrElse("")

  private def sub(s: String) = com.alvator.data2.datasource.BaseDataSource.substitute(s, context)

  private def flush(): Unit = if (batch.nonEmpty) {
    // The pool and collection names have context parameters put in at each flush; a pool that
    // isn't found fails the push.
    val db = MongoDBDataSource.poolLookup(sub(pool)).getOrElse(fail("Can't write MongoDB", new DataException("MongoDB pool not available: " + sub(pool))))
    try Await.result(db.getCollection[JDocument](sub(collection)).insertMany(batch.toSeq).toFuture(), MongoDBDataSource.Timeout)
    catch { case ex: Exception => fail("Can't write MongoDB collection " + collection, ex) }
    // The batch is cleared only after the insert succeeds.
    batch.clear()
  }

  def startData(src: IDataSource): Unit = {
    schema = src.getSchema
    batch.clear()
  }

  def processRecord(rec: DataRecord): Boolean = {
    val s = Option(schema).getOrElse(rec.getSchema)
    val doc = new JDocument()
    for (i <- 0 until s.getColumnCount) {
      val v: AnyRef = rec.getData(i) match {
        // SQL date and timestamp values become plain java.util.Date values, a time of day becomes
        // its formatted text, and BigDecimal becomes Decimal128.
        case t: java.sql.Timestamp => new java.util.Date(t.getTime)
        case d: java.sql.Date => new java.util.Date(d.getTime)
        case t: java.sql.Time => format(s, i, t)
        case b: java.math.BigDecimal => new org.bson.types.Decimal128(b)
        case o => o
      }
      doc.append(s.getColumnName(i), v)
    }
    batch += doc
    // With BatchSize 500, a push of 1200 records sends 500 and 500 here, and the last 200 from
    // endData.
    if (batch.size >= BatchSize) flush()
    true
  }

  def endData(src: IDataSource): Unit = flush()
}
