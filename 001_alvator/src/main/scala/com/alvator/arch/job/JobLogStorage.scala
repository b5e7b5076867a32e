/*
 * Converts a job log between its list of entries and MongoDB BSON documents, in both directions.
 * Saving tags each entry's document with an "entry" string naming its case. Exception details are
 * nested recursively under "ex" and "cause". Loading reads the "entries" array, picks a decoder by
 * that tag, and rebuilds the entry with circe from the document's JSON, so the field names written
 * here must match the case class parameter names. Array elements that are not documents, have no
 * tag or fail to decode are dropped one by one, and the rest of the log still loads.
 */
package com.alvator.arch.job

import org.mongodb.scala.bson.BsonString
import io.circe.generic.auto._
import io.circe.parser._
import scala.jdk.CollectionConverters._

import com.alvator.arch.util.ThrowableInfo
import org.mongodb.scala.bson.{BsonArray, BsonInt64, BsonValue}
import org.mongodb.scala.bson.collection.immutable.Document

object JobLogStorage {
  def save(jobLog: IJobLog): Document =
    Document(
      "entries" -> BsonArray.fromIterable(
        jobLog.entries.map {
          // The Scala Document wrapper is unwrapped to a BsonDocument because a BsonArray holds
          // raw BsonValues.
          save(_).toBsonDocument
        }
      )
    )

  /**
   * A document with no "entries" field loads as an empty log instead of failing. Each element goes
   * through load(BsonValue), and flatMap drops the None results; for example, an array of three
   * values where one is a plain string yields a log of two entries.
   */
  def load(doc: Document): IJobLog =
    doc.get[BsonArray]("entries") match {
      case Some(entries) => JobLog(entries.getValues.asScala.toList.flatMap(load))
      case None          => JobLog(List())
    }

  /**
   * Returns None for any value that is not a document, and for a document with no string "entry"
   * tag. Only tagged documents reach loadEntry.
   */
  def load(bv: BsonValue): Option[JobEntry] = {
    if (bv.isDocument) {
      // The raw BsonDocument is wrapped so the typed get[BsonString] lookup can be used.
      val doc = Document(bv.asDocument())
      doc.get[BsonString]("entry") match {
        case Some(entry) => loadEntry(entry.getValue, doc)
        case None        => None
      }
    }
    else
      None
  }

  // The "entry" field names the JobEntry type stored in the document
  def loadEntry(entry: String, doc: Document): Option[JobEntry] =
    // The whole document, including the "entry" tag, is passed to circe. Derived decoders ignore
    // fields they do not declare, so the tag does not block decoding. Any decode failure, such as
    // a missing or mistyped field, becomes None through toOption.
    entry match {
      case "JobAuthentication"   => decode[JobAuthentication](doc.toJson()).toOption
      case "JobByteCount"        => decode[JobByteCount](doc.toJson()).toOption
      case "JobCancelled"        => decode[JobCancelled](doc.toJson()).toOption
      case "JobDebug"            => decode[JobDebug](doc.toJson()).toOption
      case "JobDescription"      => decode[JobDescription](doc.toJson()).toOption
      case "JobEnded"            => decode[JobEnded](doc.toJson()).toOption
      case "JobError"            => decode[JobError](doc.toJson()).toOption
      case "JobException"        => decode[JobException](doc.toJson()).toOption
      case "JobInfo"             => decode[JobInfo](doc.toJson()).toOption
      case "JobMimeType"         => decode[JobMimeType](doc.toJson()).toOption
      case "JobPageCount"        => decode[JobPageCount](doc.toJson()).toOption
      case "JobProgress"         => decode[JobProgress](doc.toJson()).toOption
      case "JobRecordCount"      => decode[JobRecordCount](doc.toJson()).toOption
      case "JobReceived"         => decode[JobReceived](doc.toJson()).toOption
      case "JobReference"        => decode[JobReference](doc.toJson()).toOption
      case "JobResult"           => decode[JobResult](doc.toJson()).toOption
      case "JobResultUnzipped"   => decode[JobResultUnzipped](doc.toJson()).toOption
      case "JobStarted"          => decode[JobStarted](doc.toJson()).toOption
      case "JobTimeout"          => decode[JobTimeout](doc.toJson()).toOption
      case "JobUnableToComplete" => decode[JobUnableToComplete](doc.toJson()).toOption
      case "JobWarn"             => decode[JobWarn](doc.toJson()).toOption
    }

  /**
   * Each case writes a tag string identical to the one loadEntry matches, plus fields named after
   * the case class parameters. Renaming either the tag or a field on only one side makes that
   * entry type stop loading.
   */
  def save(entry: JobEntry): Document =
    entry match {
      case JobReceived(engine, timestamp)               =>
        Document(
          "entry"     -> BsonString("JobReceived"),
          "engine"    -> BsonString(engine),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobAuthentication(domain, username, timestamp) =>
        Document(
          "entry"     -> BsonString("JobAuthentication"),
          "domain"    -> BsonString(domain),
          "username"  -> BsonString(username),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobStarted(timestamp)                        =>
        Document(
          "entry"     -> BsonString("JobStarted"),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobReference(text, timestamp)                =>
        Document(
          "entry"     -> BsonString("JobReference"),
          "text"      -> BsonString(text),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobDescription(text, timestamp)              =>
        Document(
          "entry"     -> BsonString("JobDescription"),
          "text"      -> BsonString(text),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobProgress(text, timestamp)                 =>
        Document(
          "entry"     -> BsonString("JobProgress"),
          "text"      -> BsonString(text),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobCancelled(timestamp)                      =>
        Document(
          "entry"     -> BsonString("JobCancelled"),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobTimeout(timestamp)                        =>
        Document(
          "entry"     -> BsonString("JobTimeout"),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobUnableToComplete(text, timestamp)         =>
        Document(
          "entry"     -> BsonString("JobUnableToComplete"),
          "text"      -> BsonString(text),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobEnded(timestamp)                          =>
        Document(
          "entry"     -> BsonString("JobEnded"),
          "timestamp" -> BsonInt64(timestamp),
        )
      // The ThrowableInfo is stored as a nested document built by save(ThrowableInfo), so its
      // whole cause chain goes with it.
      case JobException(ex, timestamp)                  =>
        Document(
          "entry"     -> BsonString("JobException"),
          "ex"        -> save(ex),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobDebug(category, text, timestamp)          =>
        Document(
          "entry"     -> BsonString("JobDebug"),
          "category"  -> BsonString(category),
          "text"      -> BsonString(text),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobInfo(category, text, timestamp)           =>
        Document(
          "entry"     -> BsonString("JobInfo"),
          "category"  -> BsonString(category),
          "text"      -> BsonString(text),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobWarn(category, text, timestamp)           =>
        Document(
          "entry"     -> BsonString("JobWarn"),
          "category"  -> BsonString(category),
          "text"      -> BsonString(text),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobError(category, text, ex, timestamp)      =>
        val doc =
          Document(
            "entry"     -> BsonString("JobError"),
            "category"  -> BsonString(category),
            "text"      -> BsonString(text),
            "timestamp" -> BsonInt64(timestamp),
          )

        // The "ex" field is added only when an exception is present. When it is left out, circe
        // reads the missing field back as None for an Option parameter.
        ex match {
          case Some(someEx) => doc.updated("ex" -> save(someEx))
          case None         => doc
        }
      case JobResult(location, timestamp)               =>
        Document(
          "entry"     -> BsonString("JobResult"),
          "location"  -> BsonString(location),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobResultUnzipped(location, timestamp)       =>
        Document(
          "entry"     -> BsonString("JobResultUnzipped"),
          "location"  -> BsonString(location),
          "timestamp" -> BsonInt64(timestamp),
        )
      // Counts are stored as BSON 64-bit integers, the same as timestamps.
      case JobPageCount(pages, timestamp)               =>
        Document(
          "entry"     -> BsonString("JobPageCount"),
          "pages"     -> BsonInt64(pages),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobRecordCount(records, timestamp)           =>
        Document(
          "entry"     -> BsonString("JobRecordCount"),
          "records"   -> BsonInt64(records),
          "timestamp" -> BsonInt64(timestamp),
        )
      case JobByteCount(bytes, timestamp)               =>
        Document(
          "entry"     -> BsonString("JobByteCount"),
          "bytes"     -> BsonInt64(bytes),
          "timestamp" -> BsonInt64(timestamp),
        )
      // The mime type is stored as a nested object with a single "value" field, which mirrors the
      // value member read from it here.
      case JobMimeType(mimeType, timestamp)             =>
        Document(
          "entry"     -> BsonString("JobMimeType"),
          "mimeType"  -> Document("value" -> BsonString(mimeType.value)),
          "timestamp" -> BsonInt64(timestamp),
        )
    }

  /**
   * Writes the name, the message and each stack trace line as a string array. The cause chain is
   * handled by recursion: each cause is nested one level deeper under "cause", so a chain of three
   * throwables produces three nested documents.
   */
  def save(ex: ThrowableInfo): Document = {
    val doc =
      Document(
        "name"       -> BsonString(ex.name),
        "message"    -> BsonString(ex.message),
        "stackTrace" -> BsonArray.fromIterable(
          ex.stackTrace.map {
            BsonString(_)
          }
        ),
      )

    // A throwable with no cause gets no "cause" key at all, and that missing key ends the nesting.
    ex.cause match {
      case Some(ex2) => doc.updated("cause" -> save(ex2))
      case None      => doc
    }
  }
}
