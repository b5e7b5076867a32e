/*
 * Reads, writes and removes values inside nested BSON records addressed by dot-separated paths
 * such as "a.b.c". Each string path is split on "." into a list of segments, and the list forms do
 * the work. Reads walk down one document level per segment through descend, and the typed getters
 * keep a result only when it has the requested BSON type, so a missing path and a wrong type both
 * give None. Writes and removals rebuild every enclosing level on the way back up, and deepMerge
 * combines two records level by level.
 */
package codex

import org.bson._

import scala.jdk.CollectionConverters._

trait BsonETL {
  def get(doc: CodexRecord, field: String): Option[CodexValue] =
    get(doc.toBsonDocument, field.split("\\.").toList)
  def getString(doc: CodexRecord, field: String): Option[BsonString] =
    get(doc, field) match {
      case Some(bs: BsonString) => Some(bs)
      case _                    => None
    }
  /**
   * Gives None when the path is missing or is not an array; non-string elements of an array are
   * dropped from the list.
   */
  def getStringList(doc: CodexRecord, field: String): Option[List[BsonString]] =
    get(doc, field) match {
      case Some(bs: BsonArray) =>
        Some(bs.getValues.asScala.collect {
          case bs: BsonString => bs
        }.toList)
      case _ => None
    }
  def getBytes(doc: CodexRecord, field: String): Option[BsonBinary] =
    get(doc, field) match {
      case Some(bs: BsonBinary) => Some(bs)
      case _                    => None
    }
  def getInt32(doc: CodexRecord, field: String): Option[BsonInt32] =
    get(doc, field) match {
      case Some(bs: BsonInt32) => Some(bs)
      case _                   => None
    }
  def getInt64(doc: CodexRecord, field: String): Option[BsonInt64] =
    get(doc, field) match {
      case Some(bs: BsonInt64) => Some(bs)
      case _                   => None
    }
  def getDouble(doc: CodexRecord, field: String): Option[BsonDouble] =
    get(doc, field) match {
      case Some(bs: BsonDouble) => Some(bs)
      case _                    => None
    }
  def getDecimal(doc: CodexRecord, field: String): Option[BsonDecimal128] =
    get(doc, field) match {
      case Some(bs: BsonDecimal128) => Some(bs)
      case _                        => None
    }
  def getArray(doc: CodexRecord, field: String): Option[BsonArray] =
    get(doc, field) match {
      case Some(bs: BsonArray) => Some(bs)
      case _                   => None
    }
  /**
   * Wraps a nested BsonDocument as a CodexRecord so it can be passed back to the other
   * record-based methods.
   */
  def getCodexRecord(doc: CodexRecord, field: String): Option[CodexRecord] =
    get(doc, field) match {
      case Some(bs: BsonDocument) => Some(CodexRecord(bs))
      case _                      => None
    }
  def getDateTime(doc: CodexRecord, field: String): Option[BsonDateTime] =
    get(doc, field) match {
      case Some(bs: BsonDateTime) => Some(bs)
      case _                      => None
    }
  def getBoolean(doc: CodexRecord, field: String): Option[BsonBoolean] =
    get(doc, field) match {
      case Some(bs: BsonBoolean) => Some(bs)
      case _                     => None
    }

  /**
   * An empty path returns the current value itself, which ends every successful recursion.
   */
  def get(bson: CodexValue, field: List[String]): Option[CodexValue] =
    field match {
      case Nil => Some(bson)
      // "length" is treated as the array size only when it is the last segment and the current
      // value is an array, so "tags.length" on a three-element array gives BsonInt32(3); a
      // document key called "length" is still looked up normally.
      case head :: tail if (head == "length" && tail == Nil && bson.isArray) =>
        Some(new BsonInt32(bson.asArray().size()))
      case head :: tail => descend(bson, head).flatMap(child => get(child, tail))
    }

  def put(doc: CodexRecord, field: String, value: CodexValue): CodexRecord =
    put(doc, field.split("\\.").toList, value)

  /**
   * For "a.b" on a record with no "a", an empty document is made for "a", giving {a: {b: value}}.
   * Only the final segment passes through safeFieldName.
   */
  def put(doc: CodexRecord, field: List[String], value: CodexValue): CodexRecord =
    field match {
      case Nil => doc
      case head :: Nil => doc.updated(safeFieldName(head) -> value)
      case head :: tail =>
        val child = doc.get[BsonDocument](head).getOrElse(new BsonDocument())
        doc.updated(head -> put(CodexRecord(child), tail, value))
    }

  def remove(doc: CodexRecord, field: String): CodexRecord = remove(doc, field.split("\\.").toList)

  /**
   * A missing intermediate document leaves the record as it was, so removing a path that is not
   * there does nothing.
   */
  def remove(doc: CodexRecord, field: List[String]): CodexRecord =
    field match {
      case Nil => doc
      case head :: Nil => doc - head
      case head :: tail =>
        doc
          .get[BsonDocument](head)
          .map(child => doc.updated(head -> remove(CodexRecord(child), tail)))
          .getOrElse(doc)
    }

  // escapes a leading '$' in a field name
  def safeFieldName(part: String): String =
    if (part.startsWith("$")) {
      "<dollar>" + part.substring(1)
    } else part

  def descend(bson: CodexValue, field: String): Option[CodexValue] =
    bson match {
      // Option turns the null that BsonDocument.get returns for a missing key into None;
      // non-document values cannot be descended into.
      case doc: BsonDocument => Option(doc.get(field))
      case _                 => None
    }

  def descendDoc(doc: CodexRecord, name: String): Option[BsonDocument] =
    doc.get[BsonDocument](name)

  /**
   * Example: a = {x: {p: 1, q: 2}} and b = {x: {q: 3}, y: 4} merge to {x: {p: 1, q: 3}, y: 4}.
   * Keys that are documents on both sides recurse, and for any other key b's value replaces a's.
   */
  def deepMerge(a: CodexRecord, b: CodexRecord): CodexRecord = {
    // preserve all a data, update with b
    val nb = b.iterator.map {
      case (s, c: BsonDocument) =>
        a.get[BsonDocument](s).map(na => s -> deepMerge(na, c)).getOrElse(s -> c)
      case n => n

    }
    a ++ nb
  }

  def deepMerge(a: BsonDocument, b: BsonDocument): BsonDocument =
    deepMerge(CodexRecord(a), CodexRecord(b)).toBsonDocument
}

/**
 * Lets callers use these helpers without mixing the trait into their own classes.
 */
object BsonETL extends BsonETL
