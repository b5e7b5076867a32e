/*
 * Translates a CodexFilter tree into a driver Bson query by recursion: each leaf maps to the
 * matching Filters helper, and And and Or translate their children first.
 */
package codex.mongodb

import codex.CodexFilter
import codex.CodexFilter._
import org.bson.BsonDocument
import org.mongodb.scala.bson.conversions.Bson
import org.mongodb.scala.model.Filters

/**
 * A CodexFilter as a MongoDB query.
 */
object FilterLogic {

  def apply(filter: CodexFilter): Bson = filter match {
    // Handled before the general case, since MongoDB rejects $and with an empty array; an empty
    // query document matches every record, like All.
    case And(filters) if filters.isEmpty => new BsonDocument()
    case And(filters)       => Filters.and(filters.map(apply): _*)
    // An empty Or must match nothing: the empty document matches everything, so $nor over it
    // excludes every record.
    case Or(filters) if filters.isEmpty  => Filters.nor(new BsonDocument())
    case Or(filters)        => Filters.or(filters.map(apply): _*)
    case All                => new BsonDocument()
    // $not takes only operator expressions, so a whole filter is negated with $nor
    case Not(f)             => Filters.nor(apply(f))
    case Eq(key, value)     => Filters.equal(key, value)
    case Ne(key, value)     => Filters.notEqual(key, value)
    case Gt(key, value)     => Filters.gt(key, value)
    case Gte(key, value)    => Filters.gte(key, value)
    case Lt(key, value)     => Filters.lt(key, value)
    case Lte(key, value)    => Filters.lte(key, value)
    case Regex(key, pattern) => Filters.regex(key, pattern)
    case Exists(key)        => Filters.exists(key)
    case NotExists(key)     => Filters.exists(key, false)
    case Size(key, n)       => Filters.size(key, n)
    case In(key, values)    => Filters.in(key, values: _*)
  }
}
