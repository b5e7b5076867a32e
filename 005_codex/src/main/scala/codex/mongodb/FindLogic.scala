/*
 * Converts the codex sort and projection trees to driver Bson and packs them with skip and limit
 * into RichMongoCollection.FindOptions; an option left unset stays None.
 */
package codex.mongodb

import codex.CodexFindOptions
import codex.CodexFindOptions._
import com.alvator.mongodb.RichMongoCollection.FindOptions
import org.mongodb.scala.bson.conversions.Bson
import org.mongodb.scala.model.{Projections, Sorts => MSorts}

/**
 * CodexFindOptions as the driver's find options (sort, skip, limit and projection).
 */
object FindLogic {

  def apply(options: CodexFindOptions): FindOptions = {
    FindOptions(options.sorts.map(buildSorts), options.skip, options.limit, options.projections.map(buildProjections))
  }

  def buildSorts(sort: Sort): Bson = sort match {
    // Nested Sorts flatten by recursion into one orderBy that keeps the given order, so the key
    // listed first sorts first.
    case Sorts(sorts @ _*)       => MSorts.orderBy(sorts.map(buildSorts): _*)
    case Ascending(fields @ _*)  => MSorts.ascending(fields: _*)
    case Descending(fields @ _*) => MSorts.descending(fields: _*)
  }

  def buildProjections(p: Projection): Bson = p match {
    case Retain(fields @ _*)  => Projections.include(fields: _*)
    case Discard(fields @ _*) => Projections.exclude(fields: _*)
  }
}
