/*
 * Keeps a collection of BSON documents and its index list in memory, offers query and update
 * operations over them, and writes the whole record vector or index list to disk after each
 * change. Every change runs under the shared mutex. It reads the current snapshot from the holder,
 * builds a new vector, and passes it to the holder, which checks it against the indexes. It then
 * saves the result on a blocking thread. Reads take no lock and see whichever snapshot is current.
 * Per-collection debug logging, chosen by a config list, traces documents before and after
 * updates.
 */
package codex.memory

import cats.effect.IO
import cats.effect.std.Mutex
import codex._
import codex.CodexDB._
import com.alvator.arch.NamedLogger
import com.alvator.bson.StripBsonBinary
import codex.BsonETL
import nucleus.{Config, Elixir, LoggingHelper, Observable, Task}
import org.apache.commons.io.FileUtils
import org.bson._
import org.mongodb.scala.bson.collection.immutable.Document

import java.util.UUID
import java.util.concurrent.atomic._

class InMemoryCodexCollection(mutex: Mutex[IO],
                              db: InMemoryCodexDB,
                              val cltnInfo: InMemoryCodexDB.CltnInfo,
                              optContent: Option[InMemoryContent],
                              optIndexes: Option[InMemoryIndexes]) extends CodexCollection
{
  import InMemoryCodexCollection._

  /**
   * Random per instance; its first eight characters tag debug log lines, and it is passed to the
   * holder, which is declared further down and initialised after it.
   */
  private val uuid: String = UUID.randomUUID().toString

  log.debug(s"Created InMemoryCodexCollection ${cltnInfo.name} $uuid")

  /**
   * Each ExpireAt index removes its expired records in turn. The file is written only if at least
   * one record was dropped; for example, 5 records with 2 expired leaves 3 < 5, so the change is
   * saved.
   */
  def expireOldDocuments(): Task[Unit] = mutex.lock.use { _ =>
    Task {
      val now = System.currentTimeMillis()
      val expiry = holder.indexes.collect { case expireAt: CodexIndex.ExpireAt => expireAt }
      val count = holder.records.size
      val remainder = expiry.foldLeft(holder.records) { (docs, expireAt) =>
        docs.filterNot(hasExpired(expireAt.field, now))
      }
      if (remainder.length < count) {
        holder.setContent(remainder)
        true
      } else false
    }.flatMap { changed => if (changed) saveContentChangesT() else Task.unit }
  }

  /**
   * Returns the current snapshot without taking the mutex.
   */
  def getIndexes(): Vector[CodexIndex] = holder.indexes

  override def countDocumentsT(): Task[Long] = Task { holder.records.length.toLong }

  override def countDocumentsT(filter: CodexFilter): Task[Long] = Task {
    val test = new FilterLogic(filter)
    holder.records.count(test.matches).toLong
  }

  /**
   * Checks twice: the unlocked check skips the mutex when the index already exists. The locked
   * check stops a second fiber that passed the first check from appending a duplicate.
   */
  override def createIndexT(ci: CodexIndex): Task[Unit] = if (holder.indexes contains ci) Task.unit else {
    mutex.lock.use { _ =>
      if (holder.indexes contains ci) Task.unit else {
        holder.setIndexes(holder.indexes :+ ci)
        saveIndexChangesT()
      }
    }
  }

  /**
   * Removes only the first match in stored order; with records [a,b,c] and b matching, idx = 1 and
   * patch leaves [a,c].
   */
  override def deleteOneT(filter: CodexFilter): Task[DeleteResult] = mutex.lock.use { _ =>
    val test = new FilterLogic(filter)
    val idx = holder.records.indexWhere(test.matches)
    if (idx < 0) Task.now { DeleteResult(0L) } else {
      holder.setContent(holder.records.patch(idx, Nil, 1))
      saveContentChangesT().as { DeleteResult(1L) }
    }
  }

  /**
   * The count is the length difference. It cannot be negative, and at zero nothing is written.
   */
  override def deleteManyT(filter: CodexFilter): Task[DeleteResult] = mutex.lock.use { _ =>
    val test = new FilterLogic(filter)
    val initialLength = holder.records.length
    val remaining = holder.records.filterNot(test.matches)
    val deleted = initialLength - remaining.length
    if (deleted <= 0) {
      Task.now { DeleteResult(deleted.toLong) }
    }
    else {
      holder.setContent(remaining)
      saveContentChangesT().as { DeleteResult(deleted.toLong) }
    }
  }

  override def distinctO(fieldName: String): Observable[CodexValue] = {
    Observable.fromIterable {
      // Documents without the field add nothing, and duplicates are removed by BsonValue equality.
      holder.records.flatMap { doc => doc.get[BsonValue](fieldName) }.distinct
    }
  }

  override def distinctO(fieldName: String, filter: CodexFilter): Observable[CodexValue] = {
    val test = new FilterLogic(filter)
    Observable.fromIterable {
      holder
        .records.filter(test.matches)
        .flatMap { doc => doc.get[BsonValue](fieldName) }.distinct
    }
  }

  /**
   * Clears and saves the records but keeps the indexes. Only temp collections are also uncached
   * and have their directory deleted, and only after the empty save has finished.
   */
  override def dropT(): Task[Unit] = mutex.lock.use { _ =>
    holder.setContent(InMemoryContent.empty)
    saveContentChangesT().map { _ =>
      if (cltnInfo.isTemp) {
        db.uncache(cltnInfo)
        FileUtils.deleteDirectory(InMemoryCodexDB.getDir(cltnInfo))
      }
    }
  }

  override def dropIndexT(ci: CodexIndex): Task[Unit] = mutex.lock.use { _ =>
    // Removes every entry equal to the given index, so a missing index is a no-op that still
    // rewrites the index file.
    holder.setIndexes(holder.indexes.filterNot(_ == ci))
    saveIndexChangesT()
  }

  override def dropIndexesT(): Task[Unit] = mutex.lock.use { _ =>
    holder.setIndexes(InMemoryIndexes(Vector.empty))
    saveIndexChangesT()
  }

  override def findO(): Observable[Document] = Observable.fromIterable(holder.records)

  override def findO(options: CodexFindOptions): Observable[Document] =
    Observable.fromIterable { FindLogic(holder.records, options) }

  override def findO(filter: CodexFilter): Observable[Document] = {
    val test = new FilterLogic(filter)
    // Filtering happens on the stream, so records are returned in stored order.
    findO().filter(test.matches)
  }

  override def findO(filter: CodexFilter, options: CodexFindOptions): Observable[Document] = {
    val test = new FilterLogic(filter)
    Observable.fromIterable {
      FindLogic(holder.records.filter(test.matches), options)
    }
  }

  override def findOneO(filter: CodexFilter): Observable[Document] = {
    val test = new FilterLogic(filter)
    // Returns at most the first match in stored order.
    findO().filter(test.matches).take(1L)
  }

  /**
   * Updates the first match in stored order and returns the document after the update. With no
   * match it returns None and nothing is written. Any failure is logged here and then raised again
   * to the caller.
   */
  override def findOneAndUpdateT(filter: CodexFilter, update: CodexUpdate): Task[Option[Document]] =
    mutex.lock.use { _ =>
      val test = new FilterLogic(filter)
      val updater = new UpdateLogic(update)
      val idx = holder.records.indexWhere(test.matches)
      if (idx < 0) Task.now { None } else {
        val docBefore = holder.records(idx)
        if (isDebug) {
          log.info(s"findOneAndUpdate[$idx][hv=${holder.version}] ${uuid.take(8)} before: ${docToJson(docBefore)}")
        }
        val docAfter = updater.update(docBefore)
        if (isDebug) {
          log.info(s"findOneAndUpdate[$idx][hv=${holder.version}] ${uuid.take(8)} after: ${docToJson(docAfter)}")
        }
        holder.setContent(holder.records.patch(idx, Seq(docAfter), 1))
        saveContentChangesT().as(Some(docAfter))
      }
    }.handleErrorWith { ex =>
      log.error(s"Error: $ex", ex)
      IO.raiseError[Option[Document]](ex)
    }

  override def findOneAndUpdateT(filter: CodexFilter,
                                 update: CodexUpdate,
                                 sort: CodexFindOptions.Sort): Task[Option[Document]] =
    mutex.lock.use { _ =>
      val test = new FilterLogic(filter)
      val updater = new UpdateLogic(update)
      // Choosing from the sorted view, then finding the index with indexOf, means that if two
      // stored records are equal, the first one in stored order is the one replaced.
      val sorted = FindLogic.buildSorts(holder.records)(sort)
      sorted.find(test.matches) match {
        case Some(rec) =>
          val idx = holder.records.indexOf(rec)
          val docBefore = holder.records(idx)
          if (isDebug) {
            log.info(s"findOneAndUpdate[$idx][hv=${holder.version}] ${uuid.take(8)} before: ${docToJson(docBefore)}")
          }
          val docAfter = updater.update(docBefore)
          if (isDebug) {
            log.info(s"findOneAndUpdate[$idx][hv=${holder.version}] ${uuid.take(8)} after: ${docToJson(docAfter)}")
          }
          holder.setContent(holder.records.patch(idx, Seq(docAfter), 1))
          saveContentChangesT().as(Some(docAfter))
        case None =>
          Task.now { None }
      }
    }.handleErrorWith { ex =>
      log.error(s"Error: $ex", ex)
      IO.raiseError[Option[Document]](ex)
    }

  override def insertOneT(doc: Document): Task[InsertOneResult] = mutex.lock.use { _ =>
    // Starting with an empty id list means ret.ids holds exactly one entry, and headOption.flatten
    // gives that document's id.
    Task { InsertManyState(holder.records, Nil) }.flatMap(insertOneQuietlyT(_, doc)).flatMap { ret =>
      val newId = ret.ids.headOption.flatten
      holder.setContent(ret.records)
      saveContentChangesT().as(InsertOneResult(newId))
    }
  }

  /**
   * Empty input returns at once without writing. Otherwise all documents are appended and saved
   * once, through insertManyListT.
   */
  override def insertManyT(docs: Seq[Document]): Task[InsertManyResult] = mutex.lock.use { _ =>
    if (docs.nonEmpty) {
      Task { InsertManyState(holder.records, Nil) }
        .flatMap  (insertManyListT(_, docs.toList))
        .map      (InsertManyResult(_))
    }
    else Task.now { InsertManyResult(Nil) }
  }

  override def replaceOneT(filter: CodexFilter, doc: Document): Task[UpdateResult] = mutex.lock.use { _ =>
    val test = new FilterLogic(filter)
    val idx = holder.records.indexWhere(test.matches)
    if (idx < 0) Task.now { UpdateResult(0L, 0L, None) } else {
      // A replacement without _id gets a fresh ObjectId, so every stored document keeps an _id.
      // The id is not returned in the result.
      val (doc2, id) = doc.get[BsonValue]("_id") match {
        case Some(id) => doc -> id
        case None =>
          val id = new BsonObjectId
          doc.updated("_id" -> id) -> id
      }
      if (isDebug) {
        log.info(s"replaceOneT[$idx][hv=${holder.version}] ${uuid.take(8)} after: ${docToJson(doc2)}")
      }
      holder.setContent(holder.records.patch(idx, Seq(doc2), 1))
      saveContentChangesT().as { UpdateResult(1L, 1L, None) }
    }
  }

  /**
   * A match is replaced and reported as (1, 1, None). Otherwise the document gets an _id if it
   * needs one and is appended, and the result carries that id with counts (0, 0).
   */
  override def upsertOneT(filter: CodexFilter, doc: Document): Task[UpdateResult] = mutex.lock.use { _ =>
    val test = new FilterLogic(filter)
    val idx = holder.records.indexWhere(test.matches)
    if (idx >= 0) {
      val (doc2, _) = doc.get[BsonValue]("_id") match {
        case Some(id) => doc -> id
        case None =>
          val id = new BsonObjectId
          doc.updated("_id" -> id) -> id
      }
      if (isDebug) {
        log.info(s"upsertOneT[$idx][hv=${holder.version}] ${uuid.take(8)} after: ${docToJson(doc2)}")
      }
      holder.setContent(holder.records.patch(idx, Seq(doc2), 1))
      saveContentChangesT().as { UpdateResult(1L, 1L, None) }
    }
    else {
      val (docWithId, id) = doc.get[BsonValue]("_id") match {
        case Some(id) => doc -> id
        case None =>
          val id = new BsonObjectId
          doc.updated("_id" -> id) -> id
      }
      holder.setContent(holder.records :+ docWithId)
      saveContentChangesT().as { UpdateResult(0L, 0L, Some(id)) }
    }
  }

  override def upsertOneAndReturnT(filter: CodexFilter, update: CodexUpdate): Task[Document] =
    mutex.lock.use { _ =>
      val test = new FilterLogic(filter)
      val updater = new UpdateLogic(update)
      val idx = holder.records.indexWhere(test.matches)
      // With no match the update is applied to a new document holding only a fresh _id, and the
      // result is appended. The debug line then shows idx -1.
      val docBefore = if (idx >= 0)
        holder.records(idx)
      else
        Document(
          "_id" -> new BsonObjectId
        )
      val docAfter = updater.update(docBefore)
      if (isDebug) {
        log.info(s"upsertOneAndReturnT[$idx][hv=${holder.version}] ${uuid.take(8)} after: ${docToJson(docAfter)}")
      }
      if (idx >= 0)
        holder.setContent(holder.records.patch(idx, Seq(docAfter), 1))
      else
        holder.setContent(holder.records :+ docAfter)
      saveContentChangesT().as(docAfter)
    }

  override def updateOneT(filter: CodexFilter, update: CodexUpdate): Task[UpdateResult] = mutex.lock.use { _ =>
    val test = new FilterLogic(filter)
    val updater = new UpdateLogic(update)
    val idx = holder.records.indexWhere(test.matches)
    if (idx >= 0) {
      val docBefore = holder.records(idx)
      val docAfter = updater.update(docBefore)
      if (isDebug) {
        log.info(s"updateOneT[$idx][hv=${holder.version}] ${uuid.take(8)} after: ${docToJson(docAfter)}")
      }
      holder.setContent(holder.records.patch(idx, Seq(docAfter), 1))
      saveContentChangesT().as(UpdateResult(1L, 1L, None))
    }
    else
      Task.now { UpdateResult(0L, 0L, None) }
  }

  /**
   * Every matching record is updated in one pass and counted in a local var. The vector is saved
   * even when count stays 0.
   */
  override def updateManyT(filter: CodexFilter, update: CodexUpdate): Task[UpdateResult] = mutex.lock.use { _ =>
    var count = 0
    val test = new FilterLogic(filter)
    val updater = new UpdateLogic(update)

    val newRecords = holder.records.map {
      case doc if test.matches(doc) =>
        count += 1
        updater.update(doc)

      case other =>
        other
    }
    holder.setContent(newRecords)
    saveContentChangesT().as(UpdateResult(count.toLong, count.toLong, None))
  }

  /**
   * Only a BsonDateTime at the field path can expire a record; missing fields and other types
   * never do. A value equal to now counts as expired because the test is <=.
   */
  private def hasExpired(field: String, now: Long)(doc: Document): Boolean =
    BsonETL.get(doc, field) match {
      case Some(dt: BsonDateTime) =>
        (dt.getValue <= now)

      case _ => false
    }

  // Appends the document (giving it a new _id if it has none) and records its id
  private def insertOneQuietlyT(in: InsertManyState, doc: Document): Task[InsertManyState] = Task {
    // Ids are prepended, so the list runs newest first; insertManyListT reverses it.
    doc.get[BsonValue]("_id") match {
      case Some(id) => InsertManyState(in.records :+ doc, Some(id) :: in.ids)
      case None =>
        val id = new BsonObjectId
        InsertManyState(in.records :+ doc.updated("_id" -> id), Some(id) :: in.ids)
    }
  }

  /**
   * Each document is appended in turn through Task flatMaps. At Nil the content is set and saved
   * exactly once. The ids are reversed back into input order: docs [a,b] build ids [b,a], which
   * return as [a,b].
   */
  private def insertManyListT(in: InsertManyState,
                              docs: List[Document]): Task[List[Option[CodexValue]]] =
    docs match {
      case Nil =>
        Task { holder.setContent(in.records) }
          .flatMap(_ => saveContentChangesT())
          .map    (_ => in.ids.reverse)

      case head :: tail =>
        insertOneQuietlyT(in, head).flatMap(insertManyListT(_, tail))
    }

  /**
   * Built from the constructor's optional content and indexes, with empty defaults; every
   * operation above reads and replaces state only through it.
   */
  private val holder =
    new InMemoryContentHolder(uuid, isDebug, optContent, optIndexes)

  /**
   * Rewrites the full record vector, not a delta. Mutating paths call it after setContent while
   * still holding the mutex, so saves do not interleave.
   */
  private def saveContentChangesT(): Task[Unit] =
    IO.blocking {
      InMemoryCodexDB.writeRecords(cltnInfo, holder.records)
    }

  /**
   * Each index is converted to a record before the whole list is written.
   */
  private def saveIndexChangesT(): Task[Unit] =
    IO.blocking {
      InMemoryCodexDB.writeIndexes(cltnInfo, holder.indexes.map(CodexIndex.toCodexRecord))
    }

  /**
   * Looks up the collection name on every call; the debug set itself is loaded only once.
   */
  private def isDebug: Boolean = InMemoryCodexCollection.isDebug(cltnInfo.name)

}

object InMemoryCodexCollection extends LoggingHelper {

  val log = new NamedLogger(logName)

  /**
   * Binary payloads are stripped before JSON conversion, so debug logs are not given raw binary
   * data.
   */
  def docToJson(doc: Document): String = StripBsonBinary(doc).toJson

  /**
   * Read from config on first use only and logged once in sorted order; later config changes are
   * not seen.
   */
  lazy val DebugCollections: Set[String] = {
    val ret = Elixir.get[Config].getStringList("elixir.codex.memory.debug").toSet
    log.info(s"elixir.codex.memory.debug=${ret.toList.sorted.mkString(",")}")
    ret
  }

  def isDebug(cltnName: String): Boolean = DebugCollections contains cltnName

  // Holds the collection's records and indexes; each content change bumps the version
  class InMemoryContentHolder(uuid: String,
                              isDebug: Boolean,
                              initialContent: Option[InMemoryContent],
                              initialIndexes: Option[InMemoryIndexes])
  {
    /**
     * Atomic references let the unlocked readers always get a whole snapshot, never a
     * half-replaced one.
     */
    private val imContent: AtomicReference[InMemoryContent] =
      new AtomicReference(initialContent.getOrElse(InMemoryContent.empty))
    private val imIndexes: AtomicReference[InMemoryIndexes] =
      new AtomicReference(initialIndexes.getOrElse(InMemoryIndexes.empty))

    /**
     * Index changes leave this counter as it is; here it appears only in debug log lines.
     */
    private val auditIdx = new AtomicLong(0L)

    @inline def records: Vector[Document] = imContent.get.records

    @inline def indexes: Vector[CodexIndex] = imIndexes.get.indexes

    @inline def version: Long = auditIdx.get

    def setContent(recs: Vector[Document]): Unit = setContent(InMemoryContent(recs))

    /**
     * The new content is checked against the current indexes before it is stored. A Left throws
     * CodexException and leaves both the records and the version unchanged. The counter is bumped
     * before the set, so a reader can briefly see the new version with the old records.
     */
    def setContent(imc: InMemoryContent): Unit = {
      imIndexes.get.validate(imc) match {
        case Right(_) =>
          auditIdx.incrementAndGet()
          imContent.set(imc)

        case Left(err) => throw new CodexException(err)
      }
    }

    def setIndexes(idxs: Vector[CodexIndex]): Unit = setIndexes(InMemoryIndexes(idxs))

    /**
     * The candidate indexes are checked against the current records. On failure a CodexException
     * is thrown and the previous index list stays in place.
     */
    def setIndexes(imi: InMemoryIndexes): Unit = {
      imi.validate(imContent.get()) match {
        case Right(_) => imIndexes.set(imi)
        case Left(err) => throw new CodexException(err)
      }
    }
  }

  /**
   * Records built so far plus the ids assigned, newest first.
   */
  final case class InsertManyState(records: Vector[Document], ids: List[Option[CodexValue]])
}
