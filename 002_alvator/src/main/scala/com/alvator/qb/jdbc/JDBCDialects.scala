/*
 * Reads dialect definitions from the classpath resource jdbc-dialects.json, merges the SQL99
 * dialect's data types into every listed dialect, and picks a dialect for a JDBC driver name.
 * Loading runs once, lazily, on the first driver lookup. A parse failure logs a warning and yields
 * an empty set.
 */
package com.alvator.qb.jdbc

import java.nio.charset.StandardCharsets

import com.alvator.arch._
import io.circe.generic.auto._
import io.circe.parser._

case class JDBCDialects(`dialect-map`: Map[String, String], dialects: List[JDBCDialect])

object JDBCDialects extends LoggingHelper2 {

  def load(): JDBCDialects = ARM.run {arm =>
    val cl = Thread.currentThread().getContextClassLoader
    val s = new String(
      arm.manage(cl.getResourceAsStream("jdbc-dialects.json")).readAllBytes(),
      StandardCharsets.UTF_8
    )
    // On a decode failure the empty result is kept, so every later lookup falls through to
    // JDBCDialect.empty.
    decode[JDBCDialects](s) match {
      case Right(dialects) => augment(dialects)
      case Left(error) =>
        println(s"Failed to load jdbc-dialects.json: $error")
        log.warn(s"Failed to load jdbc-dialects.json: $error")
        JDBCDialects(Map.empty, Nil)
    }
  }

  def augment(dialects: JDBCDialects): JDBCDialects = getDefaultDialect(dialects) match {
    case None => dialects
    case Some(dialect) => dialects.copy(dialects = dialects.dialects.map(x => augment(dialect, x)))
  }

  // Data types of the augmentee take precedence over those of the given dialect
  def augment(dialect: JDBCDialect, augmentee: JDBCDialect): JDBCDialect = {
    augmentee.copy(dataTypes = dialect.dataTypes ++ augmentee.dataTypes)
  }

  def getDriverDialect(driver: String): JDBCDialect = {
    val dialectName = loadedDialects.`dialect-map`.getOrElse(driver, "SQL99")
    // Unmapped drivers use SQL99. A mapped name with no matching dialect falls back to SQL99, then
    // to JDBCDialect.empty.
    loadedDialects.dialects.find(_.name == dialectName) orElse getDefaultDialect(loadedDialects) getOrElse JDBCDialect.empty
  }

  private lazy val loadedDialects = load()

  def getDefaultDialect(dialects: JDBCDialects): Option[JDBCDialect] = dialects.dialects.find(_.name == "SQL99")
}
