/*
 * Reads documents from a MongoDB collection of a named pool and turns them into records. Pool and
 * collection names take parameters plainly. Query, sort and projection are JSON texts whose
 * parameter values are JSON-escaped first, then parsed to BSON. find runs the whole query and
 * waits for all results, then field walks a column's dotted path into each document and converts
 * driver types to plain values. inferSchema samples documents to build a schema, and pushTo reads
 * with the current schema.
 */
package com.alvator.data2.datasource.mongodb

import java.util.concurrent.TimeUnit

import scala.concurrent.Await
import scala.concurrent.duration.Duration
import scala.jdk.CollectionConverters._

import com.alvator.data2._
import com.alvator.data2.datasource.{BaseDataSource, DataSourceDefinition}
import org.bson.{BsonDocument, Document => JDocument}
import org.bson.types.{Decimal128, ObjectId}
import org.jdom.Element
import org.mongodb.scala._

/**
 * Constants and helpers shared by every MongoDB source.
 */
object MongoDBDataSource {
  /** The number of documents inferSchema looks at. */
  val Sample = 100

  /** How long a query may take. */
  val Timeout: Duration = Duration(5, TimeUnit.MINUTES)

  /** The database of a named pool, from the registered MongoDBConnectionPools service. */
  def poolLookup(name: String): Option[MongoDatabase] =
    // A missing service or an unknown pool name both give None; find turns None into a
    // DataException.
    Option(com.alvator.data2.Services.find(classOf[ambience.api.MongoDBConnectionPools])).flatMap(_.getDatabase(name)).map(_.db)

  /** The text as it may stand inside a JSON string. */
  def jsonEscape(s: String): String =
    s.flatMap {
      case '"' => "\\\""
      case '\\' => "\\\\"
      case '\n' => "\\n"
      case '\r' => "\\r"
      case '\t' => "\\t"
      case c if c < ' ' => f"\\u${c.toInt}%04x"
      case c => c.toString
    }
}

/**
 * Documents of a collection (type "MongoDB") read through a named pool. Query, sort and projection
 * are JSON; parameter values put into them are escaped as JSON string content. A column name may
 * be a dotted path into embedded documents.
 */
class MongoDBDataSource extends BaseDataSource {
  import MongoDBDataSource._

  /**
   * All five settings start empty and their setters store null as an empty string.
   */
  private var pool = ""
  private var collection = ""
  private var query = ""
  private var sort = ""
  private var projection = ""

  override def getType: String = "MongoDB"

  def getPool: String = pool
  def setPool(p: String): Unit = pool = Option(p).getOrElse("")
  def getCollection: String = collection
  def setCollection(c: String): Unit = collection = Option(c).getOrElse("")
  def getQuery: String = query
  def setQuery(q: String): Unit = query = Option(q).getOrElse("")
  def getSort: String = sort
  def setSort(s: String): Unit = sort = Option(s).getOrElse("")
  def getProjection: String = projection
  def setProjection(p: String): Unit = projection = Option(p).getOrElse("")

  override protected def getParameterTexts: Array[String] = Array(pool, collection, query, sort, projection)

  /**
   * Parameter values are escaped before substitution. A value holding a quote, such as say "hi",
   * therefore becomes say \"hi\" and stays inside the JSON string it is put into. A null value
   * stays null. Text that is blank after trimming gives None, meaning no query, sort or
   * projection; unparsable JSON throws a DataException quoting the text.
   */
  private def json(text: String, ctx: PushContext): Option[BsonDocument] = {
    val values = new ArgumentMap.CallbackMap()
    // A null context puts no values into the map, so only defaults fill references.
    if (ctx != null) ctx.getParameters.asScala.foreach { case (k, v) => values.put(k, if (v == null) null else jsonEscape(v)) }
    val s = ArgumentMap.substitute(text, new ArgumentMap.ICallback {
      // Defaults are escaped too; a null default counts as an empty string.
      def getValue(name: String, default: String): String = values.getValue(name, jsonEscape(Option(default).getOrElse("")))
    }).trim
    if (s.isEmpty) None
    else try Some(BsonDocument.parse(s))
    catch { case ex: RuntimeException => throw new DataException("Bad JSON '" + s + "': " + ex.getMessage, ex) }
  }

  /**
   * Runs the query with its optional sort, projection and limit; a limit of zero or less means no
   * limit. It waits up to Timeout for every document and holds them all in memory. A timeout or
   * driver error becomes a DataException, while DataExceptions from the lookup or the JSON pass
   * through unchanged.
   */
  @throws[DataException]
  private def find(ctx: PushContext, limit: Int): Seq[JDocument] = {
    val poolName = BaseDataSource.substitute(pool, ctx)
    val db = poolLookup(poolName).getOrElse(throw new DataException("MongoDB pool not available: " + poolName))
    val coll = db.getCollection[JDocument](BaseDataSource.substitute(collection, ctx))
    var obs = json(query, ctx).map(q => coll.find(q)).getOrElse(coll.find())
    json(sort, ctx).foreach(s => obs = obs.sort(s))
    json(projection, ctx).foreach(p => obs = obs.projection(p))
    if (limit > 0) obs = obs.limit(limit)
    try Await.result(obs.toFuture(), Timeout)
    catch { case ex: DataException => throw ex; case ex: Exception => throw new DataException("MongoDB error: " + ex.getMessage, ex) }
  }

  /**
   * Walks a dotted path, so address.city reads the city of the embedded address document. A
   * missing key, or a value that is not a document partway along, gives null. ObjectId becomes hex
   * text, Decimal128 a BigDecimal, an embedded document its JSON, a list its items joined by comma
   * and space, and Integer a Long.
   */
  private def field(doc: JDocument, path: String): AnyRef = {
    val parts = path.split('.')
    var cur: AnyRef = doc
    for (p <- parts) cur = cur match {
      case d: JDocument => d.get(p)
      case _ => null
    }
    cur match {
      case id: ObjectId => id.toHexString
      case d: Decimal128 => d.bigDecimalValue()
      case d: JDocument => d.toJson
      case l: java.util.List[_] => l.asScala.mkString(", ")
      case i: java.lang.Integer => java.lang.Long.valueOf(i.longValue)
      case other => other
    }
  }

  /** Sets (and returns) a schema of the top-level fields of the first documents, typed by their values. */
  @throws[DataException]
  def inferSchema(ctx: PushContext): DataSchema = {
    // Samples at most Sample documents. Column names are the distinct top-level keys, in
    // first-seen order.
    val docs = find(ctx, Sample)
    val names = docs.flatMap(_.keySet.asScala).distinct
    val types = names.map { n =>
      // A single known type is kept. A mix of only LONG and DOUBLE becomes DOUBLE. Anything else,
      // including a column whose sampled values are all null, becomes STRING.
      docs.map(d => field(d, n)).filter(_ != null).map(v => DataType.forClass(v.getClass)).distinct match {
        case Seq(t) if t != DataType.UNKNOWN => t
        case ts if ts.nonEmpty && ts.forall(t => t == DataType.LONG || t == DataType.DOUBLE) => DataType.DOUBLE
        case _ => DataType.STRING
      }
    }
    // The inferred schema replaces the source's own schema as well as being returned.
    setSchema(new DataSchema(true, names.toArray, types.toArray))
    getSchema
  }

  @throws[DataException]
  override def pushTo(ctx: PushContext, dl: DataListener): Unit = {
    val schema = getSchema
    val n = schema.getColumnCount
    // elx.max-rows limits the query. A missing or non-numeric value gives 0, which means no limit.
    val max = Option(ctx.getParameters.get("elx.max-rows")).flatMap(_.toIntOption).getOrElse(0)
    val docs = find(ctx, max)
    dl.startData(this)
    val it = docs.iterator
    var go = true
    while (go && !ctx.isAborted && it.hasNext) {
      val doc = it.next()
      // Each value is looked up by the schema's column name, so names from inferSchema or dotted
      // paths both work. A missing field passes null on to columnValue.
      val values = (0 until n).map(i => BaseDataSource.columnValue(schema, i, field(doc, schema.getColumnName(i)))).toArray[AnyRef]
      ctx.throb()
      go = dl.processRecord(new DataRecord(schema, values))
    }
    dl.endData(this)
  }

  override def saveTo(element: Element): Unit = {
    DataSourceDefinition.setProperty(element, "pool", pool)
    DataSourceDefinition.setProperty(element, "collection", collection)
    DataSourceDefinition.setProperty(element, "query", query)
    DataSourceDefinition.setProperty(element, "sort", sort)
    DataSourceDefinition.setProperty(element, "projection", projection)
  }

  override def loadFrom(element: Element): Unit = {
    // Each missing property loads as an empty string.
    pool = DataSourceDefinition.getProperty(element, "pool", "")
    collection = DataSourceDefinition.getProperty(element, "collection", "")
    query = DataSourceDefinition.getProperty(element, "query", "")
    sort = DataSourceDefinition.getProperty(element, "sort", "")
    projection = DataSourceDefinition.getProperty(element, "projection", "")
  }
}
