/*
 * Round-trips job logs through JobLogStorage. save turns a JobLog into a document whose entries
 * array holds one value per entry, and load rebuilds the list. The first test sends every entry
 * kind through JSON text and back. The second plants malformed values in the array and expects
 * load to drop them and keep the rest in order.
 */
package com.alvator.arch.job

import com.alvator.arch.util.ThrowableInfo
import nucleus.MimeTypes
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.mongodb.scala.bson.{BsonArray, BsonString}
import org.mongodb.scala.bson.collection.immutable.Document

class JobLogStorageTest {

  private val cause = ThrowableInfo("java.io.IOException", "disk full", Seq("a.B.c(B.java:1)"), None)
  /**
   * ex has cause nested in it, so a chain of two throwables is stored and rebuilt.
   */
  private val ex = ThrowableInfo("java.lang.RuntimeException", "failed", Seq("x.Y.z(Y.java:2)", "x.Y.w(Y.java:3)"), Some(cause))

  /**
   * Timestamps 1 to 22 all differ, and the page count 3000000000 is above the Int range, so it has
   * to survive as a Long.
   */
  private val entries = List[JobEntry](
    JobReceived("engine-1", 1L), JobAuthentication("dom", "alice", 2L), JobStarted(3L), JobReference("ref", 4L),
    JobDescription("desc", 5L), JobProgress("half", 6L), JobCancelled(7L), JobTimeout(8L),
    JobUnableToComplete("why", 9L), JobException(ex, 10L), JobDebug("c", "d", 11L), JobInfo("c", "i", 12L),
    JobWarn("c", "w", 13L), JobError("c", "e", Some(ex), 14L), JobError("c", "no ex", None, 15L),
    JobResult("/out.pdf", 16L), JobResultUnzipped("/out", 17L), JobPageCount(3000000000L, 18L),
    JobRecordCount(42L, 19L), JobByteCount(1234L, 20L), JobMimeType(MimeTypes.PDF, 21L), JobEnded(22L))

  @Test
  def savesAndLoadsEveryEntry(): Unit = {
    val doc = JobLogStorage.save(JobLog(entries))
    val back = JobLogStorage.load(Document(doc.toJson()))
    assertEquals(entries, back.entries)
  }

  @Test
  def skipsValuesThatAreNoEntries(): Unit = {
    val saved = JobLogStorage.save(JobLog(List(JobStarted(1L), JobEnded(2L))))
    val values = saved.get[BsonArray]("entries").get
    // Inserted at index 1, between the two entries, to show that a skipped value doesn't shift or
    // drop its neighbours.
    values.add(1, BsonString("stray"))
    values.add(Document("no-entry" -> BsonString("x")).toBsonDocument)
    values.add(Document("entry" -> BsonString("JobStarted"), "timestamp" -> BsonString("not a number")).toBsonDocument)
    assertEquals(List(JobStarted(1L), JobEnded(2L)), JobLogStorage.load(saved).entries)
    // A document with no entries field loads as an empty log.
    assertEquals(Nil, JobLogStorage.load(Document()).entries)
  }
}
