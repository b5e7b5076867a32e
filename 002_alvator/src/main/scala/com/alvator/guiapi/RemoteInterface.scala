/*
 * Declares the operations of a remote interface together with the result case classes they
 * produce. Every operation except label returns a Task. The operations cover rendering reports,
 * loading, inferring, timing and generating data at a Path, and browsing JDBC table and column
 * metadata.
 */
package com.alvator.guiapi

import com.alvator.arch.job.JobInfo
import com.alvator.data2._
import nucleus.{DataBytes, MimeType, Path, Task}

object RemoteInterface {

  final case class Statistics(count: Int, startTime: Long, stopTime: Long)

  final case class Records(bytes: DataBytes, count: Int)

  final case class Report(bytes: DataBytes, jobInfo: JobInfo)

  /**
   * getTableMetadata returns these, each grouping a pool's tables with the string used to quote
   * identifiers.
   */
  final case class JDBCMetadata(pool: String, identifierQuoteString: String, tables: List[JDBCTable])

  final case class JDBCTable(tableType: String, catalog: String, schema: String, name: String)

  final case class JDBCColumn(name: String, columnType: Int, attributes: List[DataAttribute])

}

trait RemoteInterface {

  def label: String

  def renderReport(rml: Path,
                   paramMap: Map[String, String],
                   renderDetailsMap: Map[String, String],
                   mimeType: MimeType): Task[RemoteInterface.Report]

  def loadSchema(ds: Path): Task[DataSchema]

  def loadData(ds: Path, props: Map[String, String],
               maxRows: Option[Int], countAll: Boolean): Task[RemoteInterface.Records]

  def timeData(ds: Path, props: Map[String, String]): Task[RemoteInterface.Statistics]

  def inferSchema(ds: Path, props: Map[String, String]): Task[DataSchema]

  def generateData(ds: Path, id: String, props: Map[String, String]): Task[Unit]

  def getTableMetadata(pool: String): Task[List[RemoteInterface.JDBCMetadata]]

  /**
   * The table argument has the same shape as the entries in getTableMetadata's results, so those
   * entries can be passed here.
   */
  def getColumnMetadata(pool: String, table: RemoteInterface.JDBCTable): Task[List[RemoteInterface.JDBCColumn]]

}
