/*
 * Persists and caches document collections for an in-memory store, each collection backed by a
 * directory holding a records.data file and a records.index file. The class keeps one Deferred per
 * collection name in a concurrent map, so concurrent callers share a single build that loads
 * content and indexes, constructs the collection and expires its old documents. The companion
 * object picks the directory under the configured root or temp folder. It decodes concatenated
 * BSON documents from decrypted file bytes, and writes them back through a temp file and a .bak
 * rename under a per-path lock. Read failures are logged and become None rather than failing the
 * build.
 */
package codex.memory

import java.io.File
import java.nio.ByteBuffer
import java.nio.file.{Files, StandardCopyOption}
import java.util.UUID

import cats.effect.IO
import cats.effect.kernel.Deferred
import cats.effect.std.Mutex
import codex._
import codex.memory.InMemoryCodexCollection.isDebug
import com.alvator.arch.NamedLogger
import com.alvator.mongodb.BsonUtils
import nucleus.{Config, Elixir, LoggingHelper, Task}
import org.bson.codecs.{BsonDocumentCodec, DecoderContext}
import org.bson.io.ByteBufferBsonInput
import org.bson.{BsonBinaryReader, ByteBufNIO}
import org.mongodb.scala.bson.BsonObjectId
import org.mongodb.scala.bson.collection.immutable.Document

import scala.collection.concurrent.TrieMap
import scala.collection.mutable
import scala.collection.mutable.ListBuffer

class InMemoryCodexDB() extends CodexDB with LoggingHelper:
  import InMemoryCodexDB.*

  val log: NamedLogger = NamedLogger(logName)
  /**
   * Keyed by name alone, so a temp and a regular collection with the same name share one entry; a
   * failed build removes its entry so a later call can retry.
   */
  private val collections = new TrieMap[String, Deferred[IO,Either[Throwable, InMemoryCodexCollection]]]
  log.info("Constructed")
// --------------- [InMemory] Factory methods ---------------
  // Only the caller whose Deferred got stored builds the collection; the others wait on it.
  def getCodexCollection(name: String): Task[CodexCollection] =
    // A fresh Deferred is made per call, and the atomic getOrElseUpdate plus the reference check
    // pick exactly one builder. On failure the Deferred is still completed with the Left so
    // waiters rethrow it, and remove(name, deferred) drops only this caller's entry, not a newer
    // one.
    Deferred[IO, Either[Throwable, InMemoryCodexCollection]].flatMap { deferred =>
      Task {
        collections.getOrElseUpdate(name, deferred)
      }.flatMap { retrieved =>
        (if retrieved eq deferred then
          buildCodexCollectionT(CltnInfo(name, false)).attempt
            .flatTap(r => IO(if r.isLeft then collections.remove(name, deferred)) *> retrieved.complete(r))
        else retrieved.get).rethrow
      }
    }
  def getAdminCodexCollection(name: String): Task[CodexCollection] = getCodexCollection(name)

  /**
   * Same protocol as getCodexCollection, but the CltnInfo is marked temp, so files live under
   * Temp.
   */
  def getTempCodexCollection(name: String): Task[CodexCollection] =
    Deferred[IO, Either[Throwable, InMemoryCodexCollection]].flatMap { deferred =>
      Task{
        collections.getOrElseUpdate(name, deferred)
      }.flatMap { retrieved =>
        (if retrieved eq deferred then
          buildCodexCollectionT(CltnInfo(name, true)).attempt
            .flatTap(r => IO(if r.isLeft then collections.remove(name, deferred)) *> retrieved.complete(r))
        else retrieved.get).rethrow
      }
    }

  /**
   * The exception is thrown as soon as the method is called, not when a returned Task runs.
   */
  def getLogCodexCollection(name: String): Task[CodexCollection] = throw new RuntimeException("Logs database is not supported in InMemoryCodex")
  def getCodexCollectionNames: Task[Set[String]] =
    Task {
      // Names come from directories on disk, not the cache; listFiles returns null when Root
      // cannot be listed, which becomes an empty set.
      Option(Root.listFiles).getOrElse(Array.empty[File]).filter(_.isDirectory).map(_.getName).toSet
    }
  def getTempCodexCollectionNames: Task[Set[String]] =
    Task{(Option(Temp.listFiles).getOrElse(Array.empty[File]).filter(_.isDirectory).map(_.getName)).toSet}
  def getLogCodexCollectionNames: Task[Set[String]] = Task.now(Set.empty[String])
  def getCodexDatabaseNames: Task[Set[String]]      = Task.now(Set.empty[String])
  def getCodexDatabase(name: String): Task[Option[CodexDatabase]] = Task.now(Option.empty[CodexDatabase])

  def expireOldDocuments(): Task[Unit] =
    // Works on a snapshot of the cached entries taken at call time.
    expireOldDocuments2(collections.values.toList)

  /**
   * Only forgets the cached Deferred; files stay on disk and callers already holding the
   * collection keep using it.
   */
  def uncache(cltnInfo: CltnInfo): Unit = collections -= cltnInfo.name

  /**
   * Expiry runs before the result is published, so a failure there fails the whole build; the
   * expiry result is discarded.
   */
  private def buildCodexCollectionT(info: CltnInfo): Task[InMemoryCodexCollection] =
    for
      mutex   <- Mutex[IO]
      content <- loadContentT(info)
      indexes <- loadIndexesT(info)
      cltn    <- Task(InMemoryCodexCollection(mutex, this, info, content, indexes))
      ret     <- cltn.expireOldDocuments()
    yield
      cltn

  // Collections still being built are skipped
  private def expireOldDocuments2(list: List[Deferred[IO,Either[Throwable, InMemoryCodexCollection]]]): Task[Unit] =
    // Walks the list one entry at a time; tryGet is None while a build is pending, and pending or
    // failed builds are passed over.
    list match
      case Nil =>
        Task.unit
      case head :: tail =>
        head.tryGet.flatMap {
          case Some(Right(cltn)) =>
            cltn.expireOldDocuments().flatMap(_ => expireOldDocuments2(tail))
          case _ =>
            expireOldDocuments2(tail)
        }
  // --------------- [InMemory] Storage methods ---------------
  def loadContentT(info: CltnInfo): Task[Option[InMemoryContent]] =
    // Any read, decrypt or decode error is logged with the file size and yields None instead of
    // failing.
    readRecordsT(info).map { records =>
      Some(records).map(InMemoryContent.apply)
    }.handleError { error =>
      val contentFile = new File(getDir(info), "records.data")
      log.error("Can't read content for " + info.name + " (" + contentFile.length() + " bytes)", error)
      None
    }

  def loadIndexesT(info: CltnInfo): Task[Option[InMemoryIndexes]] =
    readIndexesT(info).map { documents =>
      // Each stored index document goes through CodexIndex.fromCodexRecord, and records for which
      // it yields nothing are dropped.
      Some(documents).map(_.flatMap(CodexIndex.fromCodexRecord)).map(InMemoryIndexes.apply)
    }.handleError { error =>
      val contentFile = new File(getDir(info), "records.index")
      log.error(s"Can't read indexes for ${info.name} (${contentFile.length} bytes)", error)
      None
    }
end InMemoryCodexDB

object InMemoryCodexDB extends LoggingHelper:

  val log: NamedLogger = NamedLogger(logName)

  /**
   * Keyed by canonical path so different File objects naming the same file share one CltnFile to
   * lock on in writeDocuments.
   */
  val All: mutable.HashMap[String, CltnFile] = new mutable.HashMap[String, CltnFile]()
  final case class CltnFile(file: File)

  final case class CltnInfo(name: String, isTemp: Boolean)

  def getCltnFile(f: File): CltnFile =  InMemoryCodexDB.All.synchronized { InMemoryCodexDB.All.getOrElseUpdate(f.getCanonicalPath, CltnFile(f)) }

  /**
   * Created and logged on first access only; the mkdirs result is not checked.
   */
  lazy val Root = {
    val dir = new File(Elixir.get[Config].getString("elixir.codex.memory.root"))
    dir.mkdirs()
    InMemoryCodexDB.log.info(s"Using codex: ${dir.getCanonicalPath} [A1]")
    dir
  }

  lazy val Temp = {
    val dir = new File(Elixir.get[Config].getString("elixir.codex.memory.temp"))
    dir.mkdirs()
    InMemoryCodexDB.log.info(s"Using codex-temp: ${dir.getCanonicalPath} [A1]")
    dir
  }

  def getDir(info: CltnInfo): File =
    val dir = if info.isTemp then new File(Temp, info.name) else new File(Root, info.name)
    dir.mkdirs()
    dir

  /**
   * A missing or zero-length file, or one that decrypts to no bytes, gives an empty vector;
   * decoding is deferred inside IO.blocking.
   */
  def readDocumentsT(file: File): Task[Vector[Document]] =
    def source: Vector[Document] =
      if !file.exists() || file.length() <= 0 then
        Vector.empty[Document]
      else
        var bytes = Files.readAllBytes(file.toPath)
        bytes = EncryptAtRest.decrypt(bytes)

        if bytes.length <= 0 then
          Vector.empty[Document]
        else
          val documentCodec: BsonDocumentCodec = new BsonDocumentCodec()
          val buffer: ListBuffer[Document] = new ListBuffer[Document]
          val holder = ByteBufNIO(ByteBuffer.wrap(bytes))
          var pos = 0L

          // Every iteration wraps the same holder, so its position carries over: with documents of
          // 40 and 60 bytes, pos becomes 40, then 100, and the loop ends. Documents without an _id
          // are read but not kept.
          while (pos < bytes.length)
            val input: ByteBufferBsonInput = new ByteBufferBsonInput(holder)
            val context: DecoderContext = DecoderContext.builder.build
            val reader: BsonBinaryReader = new BsonBinaryReader(input)
            val doc: Document = Document(documentCodec.decode(reader, context))
            if doc.contains("_id") then
              buffer += doc
            pos = input.getPosition
          holder.release()

          log.debug("loaded " + buffer.length + " documents from " + file.getAbsolutePath)
          buffer.toVector
    IO.blocking(source)

  /**
   * Ids are added before serialising and the bytes are encrypted before the lock is taken.
   */
  def writeDocuments(cltnInfo: CltnInfo, file: File, docs: Vector[Document]): Unit =
    val parent = file.getParentFile()
    val uuid   = UUID.randomUUID().toString()
    val temp   = new File(parent, "temp-" + uuid + ".bson")
    val bak    = new File(parent, file.getName() + ".bak")

    var bytes = BsonUtils.toByteArray(docs.map(ensureHasId))
    bytes = EncryptAtRest.encrypt(bytes)
    val isDebug = InMemoryCodexCollection.isDebug(cltnInfo.name)
    if isDebug then log.info("Writing " + docs.size + " documents as " + bytes.size + s" bytes in ${file.getAbsolutePath} (exists=${file.exists()})")

    val cf = getCltnFile(file)
    cf.synchronized {
      // For an existing file the old .bak is deleted, the new bytes go to a uniquely named temp
      // file, the current file becomes the .bak and the temp file takes its place, so the previous
      // version survives as a backup.
      if file.exists() then
        if bak.exists() then bak.delete()
        Files.write(temp.toPath, bytes)
        Files.move(file.toPath(), bak.toPath(), StandardCopyOption.REPLACE_EXISTING)
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING)
      else
        Files.write(file.toPath, bytes)

      if isDebug then log.info("Written " + docs.size + " documents as " + bytes.size + s" bytes in ${file.getAbsolutePath}")
    }

  /**
   * Missing ids get a freshly generated ObjectId on every write; the caller's documents are not
   * changed.
   */
  def ensureHasId(doc: Document): Document =
    if doc.contains("_id") then doc
    else doc.updated("_id" -> BsonObjectId())

  def readRecordsT(info: CltnInfo): Task[Vector[Document]] =
    val contentFile = new File(getDir(info), "records.data")
    readDocumentsT(contentFile)

  def readIndexesT(info: CltnInfo): Task[Vector[Document]] =
    val indexFile = new File(getDir(info), "records.index")
    readDocumentsT(indexFile)

  /**
   * Overwrites the collection's records.data, keeping the previous contents as records.data.bak.
   */
  def writeRecords(info: CltnInfo, records: Vector[Document]) =
    val contentFile = new File(getDir(info), "records.data")
    if isDebug(info.name) then log.info("writeRecords " + info.name + " [" + records.length + "]")
    writeDocuments(info, contentFile, records)

  /**
   * Overwrites the collection's records.index, keeping the previous contents as records.index.bak.
   */
  def writeIndexes(info: CltnInfo, indexes: Vector[Document]) =
    val indexFile = new File(getDir(info), "records.index")
    if isDebug(info.name) then log.info("writeIndexes " + info.name + " [" + indexes.length + "]")
    writeDocuments(info, indexFile, indexes)

end InMemoryCodexDB
