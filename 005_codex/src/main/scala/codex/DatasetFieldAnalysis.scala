/*
 * Infers a Schema for a collection of BSON documents by walking each document, flattening nested
 * documents into dotted keys and keeping one Measure per key. Each Measure is an immutable state,
 * and add returns the next state. A field starts as a set of seen values (its choices) and drops
 * to a Lots state, which has no choices, once the distinct values pass maxUnique or a string is
 * too long. Conflicting value types push it to an unknown type. The instance's map accumulates
 * across add calls, so every document should be added before results is read.
 */
package codex

import io.circe.Json
import nucleus.coredata.Data.{Choices, Field, FieldProperties, Schema}
import nucleus.coredata.Data
import org.mongodb.scala.bson.{BsonDocument, BsonValue}

import scala.collection.mutable
import scala.util.matching.Regex
import scala.jdk.CollectionConverters._

object DatasetFieldAnalysis {
  /**
   * maxUnique caps how many distinct values are kept as choices, and strings longer than
   * maxEnumerableStringLength are not enumerated; ignore holds full dotted keys, and an ignored
   * key that holds a subdocument skips that whole subtree.
   */
  final case class Config(
    maxUnique:               Int,
    maxEnumerableStringLength: Int,
    ignore:                  Set[String] = Set.empty
  )

  /**
   * These patterns are used as extractors, which must match the whole string, so "12:30" matches
   * HHMM but "12:30 pm" does not; HHMMSS also accepts trailing fraction digits, as in
   * "08:15:00.250".
   */
  val YYYYMMDD: Regex = "([1-2][0-9][0-9][0-9])-([0-1][0-9])-([0-3][0-9])".r
  val HHMMSS: Regex   = "([0-2][0-9])\\:([0-5][0-9])\\:([0-5][0-9])[.0-9]*".r
  val HHMM: Regex     = "([0-2][0-9])\\:([0-5][0-9])".r

  /**
   * A Measure summarises one field; add takes the distinct-value cap and a new value and returns
   * the state to use from then on, possibly a different Measure.
   */
  trait Measure {
    def dataType: Data.Type
    def add(unique: Int, bv: BsonValue): Measure
    def choices: Option[List[Json]]
  }

  /**
   * Shared Lots states reached when a field has too many values or mixed types.
   */
  val LotsUnknown: Lots = Lots(Data.Unknown)
  val LotsString: Lots  = Lots(Data.StringType)
  val LotsInt32: Lots   = Lots(Data.Int32Type)
  val LotsInt64: Lots   = Lots(Data.Int64Type)

  /**
   * Values that are not strings give false.
   */
  def isYMD(s: CodexValue): Boolean = s.asOptString.map(isYMD).getOrElse(false)
  def isHMS(s: CodexValue): Boolean = s.asOptString.map(isHMS).getOrElse(false)
  def isHM(s: CodexValue): Boolean  = s.asOptString.map(isHM).getOrElse(false)

  def isYMD(s: String): Boolean =
    s match {
      case YYYYMMDD(_, _, _) ⇒ true
      case _                 ⇒ false
    }

  def isHMS(s: String): Boolean =
    s match {
      case HHMMSS(_, _, _) ⇒ true
      case _               ⇒ false
    }

  def isHM(s: String): Boolean =
    s match {
      case HHMM(_, _) ⇒ true
      case _          ⇒ false
    }

  /**
   * The cap is checked after adding, so repeated values don't count: with unique 2 and set
   * {"a","b"}, adding "a" stays put but adding "c" gives size 3 and becomes LotsString; a
   * non-string value makes the type unknown.
   */
  final case class StringChoices(maxEnumerableStringLength: Int, set: Set[String]) extends Measure {
    val dataType: Data.Type = Data.StringType
    def add(unique: Int, bv: BsonValue): Measure =
      if (bv.isNull) {
        this
      } else if (bv.isString) {
        val newString = bv.asString.getValue
        if (newString.length > maxEnumerableStringLength) LotsString
        else {
          val newSet     = set + newString
          val newSetSize = newSet.size
          if (newSetSize > unique) LotsString
          else
            StringChoices(maxEnumerableStringLength, newSet)
        }
      } else {
        LotsUnknown
      }
    def choices: Option[List[Json]] =
      Some(set.toList.sorted.map(Json.fromString))
  }

  /**
   * A new date string keeps the date type; a non-date string keeps the values gathered so far but
   * falls back to plain string choices.
   */
  final case class YMDChoices(maxEnumerableStringLength: Int, set: Set[String]) extends Measure {
    val dataType: Data.Type = Data.IsoLocalDateType
    def add(unique: Int, bv: BsonValue): Measure =
      if (bv.isNull) {
        this
      } else if (bv.isString) {
        bv.asString.getValue
        val newSet     = set + bv.asString.getValue
        val newSetSize = newSet.size
        if (isYMD(bv)) {
          if (newSetSize > unique) YMDLots
          else YMDChoices(maxEnumerableStringLength, newSet)
        } else {
          if (newSetSize > unique || bv.asString.getValue.length > maxEnumerableStringLength) LotsString
          else StringChoices(maxEnumerableStringLength, newSet)
        }
      } else {
        LotsUnknown
      }
    def choices: Option[List[Json]] =
      Some(set.toList.sorted.map(Json.fromString))
  }

  /**
   * Date-typed field with too many values to enumerate; one non-date string turns it into a plain
   * string field.
   */
  case object YMDLots extends Measure {
    val dataType: Data.Type = Data.IsoLocalDateType
    def add(unique: Int, bv: CodexValue): Measure =
      if (bv.isNull) {
        this
      } else if (bv.isString) {
        if (isYMD(bv)) this else Lots(Data.StringType)
      } else {
        LotsUnknown
      }
    def choices: Option[List[Json]] = None
  }

  /**
   * Same flow as YMDChoices, but for time-of-day strings.
   */
  final case class HMSChoices(maxEnumerableStringLength: Int, set: Set[String]) extends Measure {
    val dataType: Data.Type = Data.IsoLocalTimeType
    def add(unique: Int, bv: CodexValue): Measure =
      if (bv.isNull) {
        this
      } else if (bv.asOptString.isDefined) {
        val newSet     = set + bv.asString.getValue
        val newSetSize = newSet.size
        if (isHMS(bv)) {
          if (newSetSize > unique) HMSLots
          else HMSChoices(maxEnumerableStringLength, newSet)
        } else {
          if (newSetSize > unique || bv.asString.getValue.length > maxEnumerableStringLength) LotsString
          else StringChoices(maxEnumerableStringLength, newSet)
        }
      } else {
        LotsUnknown
      }
    def choices: Option[List[Json]] =
      Some(set.toList.sorted.map(Json.fromString))
  }

  case object HMSLots extends Measure {
    val dataType: Data.Type = Data.IsoLocalTimeType
    def add(unique: Int, bv: CodexValue): Measure =
      if (bv.isNull) {
        this
      } else if (bv.isString) {
        if (isHMS(bv)) this else Lots(Data.StringType)
      } else {
        LotsUnknown
      }
    def choices: Option[List[Json]] = None
  }

  /**
   * Holds distinct 32-bit values until the cap is passed; an Int64 or any other type makes the
   * type unknown.
   */
  final case class Int32Choices(set: Set[Int]) extends Measure {
    val dataType: Data.Type = Data.Int32Type
    def add(unique: Int, bv: BsonValue): Measure =
      if (bv.isNull) {
        this
      } else if (bv.isInt32) {
        val newSet     = set + bv.asInt32.getValue
        val newSetSize = newSet.size
        if (newSetSize > unique) LotsInt32
        else Int32Choices(newSet)
      } else {
        LotsUnknown
      }
    def choices: Option[List[Json]] =
      Some(set.toList.sorted.map(Json.fromInt))
  }

  final case class Int64Choices(set: Set[Long]) extends Measure {
    val dataType: Data.Type = Data.Int64Type
    def add(unique: Int, bv: BsonValue): Measure =
      if (bv.isNull) {
        this
      } else if (bv.isInt64) {
        val newSet     = set + bv.asInt64.getValue
        val newSetSize = newSet.size
        if (newSetSize > unique) LotsInt64
        else Int64Choices(newSet)
      } else {
        LotsUnknown
      }
    def choices: Option[List[Json]] =
      Some(set.toList.sorted.map(Json.fromLong))

  }

  /**
   * Keeps no set, since its choices are always false and true; any non-boolean value makes the
   * type unknown.
   */
  case object BooleanChoices extends Measure {
    val dataType: Data.Type = Data.BooleanType
    def add(unique: Int, bv: BsonValue): Measure =
      if (bv.isNull) {
        this
      } else {
        val newType = Data.fromBsonName(bv.getBsonType.name)
        if (newType != dataType) LotsUnknown
        else this
      }
    def choices: Option[List[Json]] =
      Some(List(Json.fromBoolean(false), Json.fromBoolean(true)))
  }

  /**
   * Compares each value's BSON type name with the stored type, so LotsUnknown stays unknown once
   * reached.
   */
  final case class Lots(dataType: Data.Type) extends Measure {
    def add(unique: Int, bv: BsonValue): Measure =
      if (bv.isNull) {
        this
      } else {
        val newType = Data.fromBsonName(bv.getBsonType.name)
        if (newType != dataType) LotsUnknown
        else this
      }
    def choices: Option[List[Json]] = None
  }
}

class DatasetFieldAnalysis(config: DatasetFieldAnalysis.Config) {

  import DatasetFieldAnalysis._

  /**
   * Maps each dotted field path to its current Measure, replaced on every add.
   */
  private val measures = new mutable.HashMap[String, Measure]

  /**
   * Starts the walk with an empty prefix so top-level keys carry no leading dot; returns this so
   * calls can be chained.
   */
  def add(doc: BsonDocument): DatasetFieldAnalysis = {
    add("", doc)
    this
  }

  /**
   * Sorting by key makes the field order independent of the order in which documents and keys were
   * seen.
   */
  def results(): Schema = {
    val fields =
      measures.toList
        .sortBy(_._1)
        .map {
          case (k, v) ⇒
            Field(
              k,
              v.dataType,
              properties = FieldProperties(
                choices = v.choices.map(values ⇒ Choices(values))
              )
            )
        }
    Schema(fields)
  }

  /**
   * A null value neither creates nor updates a measure, and a subdocument recurses with key plus
   * ".", so {a:{b:1}} records the key "a.b".
   */
  private def add(prefix: String, doc: BsonDocument): Unit = {
    doc.entrySet.asScala.foreach { entry ⇒
      val key = prefix + entry.getKey
      if (!config.ignore.contains(key)) {
        val value = entry.getValue
        if (value.isNull) {} else if (value.isDocument) add(key + ".", value.asDocument)
        else {
          measures.get(key) match {
            case Some(m) ⇒
              measures.put(key, m.add(config.maxUnique, value))

            // The first non-null value seen for a key picks the starting measure.
            case None ⇒ // does not contain key
              measures.put(key, newMeasure(value))
          }
        }
      }
    }
  }

  /**
   * Strings are tested as dates before times and before the length limit, so a date string always
   * starts as YMDChoices; HM-only strings such as "12:30" get no special case and start as
   * StringChoices.
   */
  private def newMeasure(value: BsonValue): Measure = {
    val tpe: Data.Type = Data.fromBsonName(value.getBsonType.name)
    if (tpe == Data.StringType) {
      val s = value.asString.getValue
      if (isYMD(value)) {
        YMDChoices(config.maxEnumerableStringLength, Set(s))
      } else if (isHMS(value)) {
        HMSChoices(config.maxEnumerableStringLength, Set(s))
      } else if (s.length > config.maxEnumerableStringLength) LotsString
      else StringChoices(config.maxEnumerableStringLength, Set(s))
    } else if (tpe == Data.Int32Type) {
      Int32Choices(Set(value.asInt32().getValue))
    } else if (tpe == Data.Int64Type) {
      Int64Choices(Set(value.asInt64().getValue))
    } else if (tpe == Data.BooleanType) {
      BooleanChoices
    } else {
      Lots(tpe)
    }
  }
}
