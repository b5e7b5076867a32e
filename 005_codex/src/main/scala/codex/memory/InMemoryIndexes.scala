package codex.memory

import codex.{BsonETL, CodexIndex, CodexValue, Ordering}
import org.bson.BsonNull

/**
 * The indexes of an in-memory collection. Only unique indexes constrain the records: no two
 * records may share a value of the field. A missing field counts as null, unless the index is
 * sparse, in which case records without the field are not indexed.
 */
final case class InMemoryIndexes(indexes: Vector[CodexIndex]) {

  def validate(content: InMemoryContent): Either[String, InMemoryContent] =
    indexes.filter(_.unique.contains(true)).foldLeft[Either[String, InMemoryContent]](Right(content)) {
      (acc, index) => acc.flatMap(_ => validateUnique(index, content))
    }

  private def validateUnique(index: CodexIndex, content: InMemoryContent): Either[String, InMemoryContent] = {
    val sparse = index.sparse.contains(true)
    val keys = content.records.flatMap { doc =>
      BsonETL.get(doc, index.field) match {
        case Some(v)        => Some(InMemoryIndexes.key(v))
        case None if sparse => None
        case None           => Some(InMemoryIndexes.key(BsonNull.VALUE))
      }
    }
    keys.groupBy(identity).collectFirst { case (k, group) if group.size > 1 => k } match {
      case Some(dup) => Left(s"E11000 duplicate key error: index on ${index.field} dup key: $dup")
      case None      => Right(content)
    }
  }
}

object InMemoryIndexes {
  val empty: InMemoryIndexes = InMemoryIndexes(Vector.empty)

  // Numbers of different BSON types with the same value are the same key
  private def key(v: CodexValue): Any = Ordering.asDouble(v).getOrElse(v)
}
