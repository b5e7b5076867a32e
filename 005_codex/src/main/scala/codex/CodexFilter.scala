/*
 * Evaluates filters against records in memory. Each case reads its field through BsonETL.get, and
 * the shared helpers decide matching. candidates expands an array into itself plus its elements,
 * fieldEquals settles equality, and compares orders only values of the same rank. And, Or and Not
 * combine the other filters.
 */
package codex

import org.bson.BsonArray

import scala.jdk.CollectionConverters._

/**
 * A query on codex records. matches follows MongoDB's rules: dotted keys reach into sub-documents,
 * an array field matches when one of its elements does, and a missing field equals null.
 */
sealed trait CodexFilter {
  def matches(doc: CodexRecord): Boolean
}

object CodexFilter {

  /**
   * With no filters this matches every record, since forall on an empty sequence is true.
   */
  final case class And(filters: Seq[CodexFilter]) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = filters.forall(_.matches(doc))
  }

  /**
   * With no filters this matches no record, since exists on an empty sequence is false.
   */
  final case class Or(filters: Seq[CodexFilter]) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = filters.exists(_.matches(doc))
  }

  case object All extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = true
  }

  final case class Not(filter: CodexFilter) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = !filter.matches(doc)
  }

  final case class Eq(key: String, value: CodexValue) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = fieldEquals(doc, key, value)
  }

  /**
   * The exact negation of Eq, so a record missing the field fails Ne(key, null) but passes Ne for
   * any non-null value.
   */
  final case class Ne(key: String, value: CodexValue) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = !fieldEquals(doc, key, value)
  }

  final case class Gt(key: String, value: CodexValue) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = compares(doc, key, value)(_ > 0)
  }

  final case class Gte(key: String, value: CodexValue) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = compares(doc, key, value)(_ >= 0)
  }

  final case class Lt(key: String, value: CodexValue) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = compares(doc, key, value)(_ < 0)
  }

  final case class Lte(key: String, value: CodexValue) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = compares(doc, key, value)(_ <= 0)
  }

  final case class Regex(key: String, pattern: String) extends CodexFilter {
    /**
     * Compiled on first use. An invalid pattern throws PatternSyntaxException at the first match,
     * and the lazy val retries on the next call.
     */
    private lazy val compiled = java.util.regex.Pattern.compile(pattern)

    def matches(doc: CodexRecord): Boolean =
      // Uses find, not matches, so the pattern may hit anywhere in the string. Non-string
      // candidates, the array itself included, are skipped.
      candidates(doc, key).exists(v => v.isString && compiled.matcher(v.asString.getValue).find())
  }

  final case class Exists(key: String) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = BsonETL.get(doc, key).isDefined
  }

  final case class NotExists(key: String) extends CodexFilter {
    def matches(doc: CodexRecord): Boolean = BsonETL.get(doc, key).isEmpty
  }

  final case class Size(key: String, n: Int) extends CodexFilter {
    /**
     * Only an array field can match, and its direct elements are counted. Size(k, 0) therefore
     * matches an empty array but not a missing field.
     */
    def matches(doc: CodexRecord): Boolean = BsonETL.get(doc, key) match {
      case Some(arr: BsonArray) => arr.size == n
      case _                    => false
    }
  }

  final case class In(key: String, values: Seq[CodexValue]) extends CodexFilter {
    /**
     * An empty values list matches nothing. A missing field matches only when values holds a null.
     */
    def matches(doc: CodexRecord): Boolean = values.exists(v => fieldEquals(doc, key, v))
  }

  // The field value itself, then (for an array) each of its elements
  private def candidates(doc: CodexRecord, key: String): Seq[CodexValue] =
    // For tags = ["a","b"] the candidates are the whole array, then "a" and "b". Eq("tags", "a")
    // matches, and so does Eq with the whole array.
    BsonETL.get(doc, key) match {
      case Some(arr: BsonArray) => arr +: arr.getValues.asScala.toSeq
      case Some(v)              => Seq(v)
      case None                 => Nil
    }

  private def fieldEquals(doc: CodexRecord, key: String, value: CodexValue): Boolean =
    BsonETL.get(doc, key) match {
      case None    => value.isNull
      case Some(_) => candidates(doc, key).exists(sameValue(_, value))
    }

  private def sameValue(a: CodexValue, b: CodexValue): Boolean =
    // When Ordering.asDoubles gives a pair, equality is decided on those doubles. Otherwise the
    // two values must be equal as objects.
    Ordering.asDoubles(a, b) match {
      case Some((x, y)) => x == y
      case None         => a == b
    }

  // Only values of the same type rank are compared, as MongoDB does
  private def compares(doc: CodexRecord, key: String, value: CodexValue)(test: Int => Boolean): Boolean =
    // A candidate counts only if its rank equals the bound's. For Gt(k, 5), an array [3, 7]
    // matches through its element 7 when 7 and 5 share a rank.
    candidates(doc, key).exists { v =>
      Ordering.getOrdering(v) == Ordering.getOrdering(value) && test(Ordering.compare(v, value))
    }
}
