/*
 * Applies find options to an in-memory vector of documents in a fixed order: sort, then skip, then
 * limit, then projection, skipping each step whose option is absent.
 */
package codex.memory

import codex.CodexFindOptions._
import codex.BsonETL
import org.mongodb.scala.bson.BsonNull
import org.mongodb.scala.bson.collection.immutable.Document

object FindLogic {
  def apply(docs: Vector[Document], options: codex.CodexFindOptions): Vector[Document] = {
    val a = options.sorts.map(s => buildSorts(docs)(s)).getOrElse(docs)
    val b = options.skip.map(n => a.drop(n)).getOrElse(a)
    // A limit of 0 means no limit, and a negative limit uses its magnitude, so -3 keeps three
    // documents.
    val c = options.limit.map(max => if (max != 0) b.take(math.abs(max)) else b).getOrElse(b)

    options.projections.map(p => buildProjections(c)(p)).getOrElse(c)
  }

  def buildProjections(docs: Vector[Document])(p: Projection): Vector[Document] = {
    p match {
      case Retain(fields @ _*) =>
        docs.map(doc =>
          fields.foldLeft(Document()) { (d, f) =>
            // Fields absent from the source are left out, not set to null.
            BsonETL.get(doc, f).map(bv => BsonETL.put(d, f, bv)).getOrElse(d)
          })
      case Discard(fields @ _*) =>
        docs.map(doc => fields.foldLeft(doc) (BsonETL.remove(_,_)))
    }
  }

  def buildSorts(docs: Vector[Document])(s: Sort): Vector[Document] = {
    s match {
      // Sorts are applied last-listed first, so with stable sorting the first listed key
      // dominates.
      case Sorts(sorts @ _*)        => sorts.reverse.foldLeft(docs) { (in, sort) => buildSorts(in)(sort) }
      case Ascending(fields @ _*)   => sortAscending(fields, docs)
      case Descending(fields @ _*)  => sortDescending(fields, docs)
    }
  }

  /**
   * Documents missing a sort field sort as this null value.
   */
  val Null = BsonNull()

  def sortAscending(fields: Seq[String], docs: Vector[Document]): Vector[Document] = {
    implicit val ordering = codex.Ordering

    // The reverse fold over a stable sortBy makes earlier fields the primary keys.
    fields.reverse.foldLeft(docs) { (in, f) =>
      in.sortBy(d => BsonETL.get(d, f).getOrElse(Null))
    }
  }

  def sortDescending(fields: Seq[String], docs: Vector[Document]): Vector[Document] = {
    implicit val ordering = codex.Ordering.Descending

    fields.reverse.foldLeft(docs) { (in, f) =>
      in.sortBy(d => BsonETL.get(d, f).getOrElse(Null))
    }
  }
}
