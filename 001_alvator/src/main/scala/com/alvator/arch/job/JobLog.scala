/*
 * Models a job's log as an ordered list of entries, one case class per kind of event, and each
 * entry carries a Long timestamp. JobLog implements IJobLog by simply holding that list. JobEntry
 * is sealed, so the compiler can warn when a match over entries leaves a kind out.
 */
package com.alvator.arch.job

import com.alvator.arch.util.ThrowableInfo
import nucleus.MimeType

/** The entries recorded while a job runs, in the order they happened. */
trait IJobLog {
  def entries: List[JobEntry]
}

final case class JobLog(entries: List[JobEntry]) extends IJobLog

sealed trait JobEntry {
  def timestamp: Long
}

final case class JobReceived(engine: String, timestamp: Long) extends JobEntry
final case class JobAuthentication(domain: String, username: String, timestamp: Long) extends JobEntry
final case class JobStarted(timestamp: Long) extends JobEntry
final case class JobReference(text: String, timestamp: Long) extends JobEntry
final case class JobDescription(text: String, timestamp: Long) extends JobEntry
final case class JobProgress(text: String, timestamp: Long) extends JobEntry
final case class JobCancelled(timestamp: Long) extends JobEntry
final case class JobTimeout(timestamp: Long) extends JobEntry
final case class JobUnableToComplete(text: String, timestamp: Long) extends JobEntry
final case class JobEnded(timestamp: Long) extends JobEntry
/**
 * Holds a ThrowableInfo rather than a live Throwable, so the entry stays plain case-class data
 * with value equality, and ThrowableInfo brings a circe decoder for it.
 */
final case class JobException(ex: ThrowableInfo, timestamp: Long) extends JobEntry
final case class JobDebug(category: String, text: String, timestamp: Long) extends JobEntry
final case class JobInfo(category: String, text: String, timestamp: Long) extends JobEntry
final case class JobWarn(category: String, text: String, timestamp: Long) extends JobEntry
/**
 * Unlike JobException, the throwable is optional: None records an error that came with no
 * exception.
 */
final case class JobError(category: String, text: String, ex: Option[ThrowableInfo], timestamp: Long) extends JobEntry
final case class JobResult(location: String, timestamp: Long) extends JobEntry
final case class JobResultUnzipped(location: String, timestamp: Long) extends JobEntry
final case class JobPageCount(pages: Long, timestamp: Long) extends JobEntry
final case class JobRecordCount(records: Long, timestamp: Long) extends JobEntry
final case class JobByteCount(bytes: Long, timestamp: Long) extends JobEntry
final case class JobMimeType(mimeType: MimeType, timestamp: Long) extends JobEntry
