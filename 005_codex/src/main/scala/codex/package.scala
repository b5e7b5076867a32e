/*
 * Aliases the Mongo document and BSON value types for codex, plus a helper reading strings, giving
 * None otherwise.
 */
import org.bson.{BsonString, BsonValue}

package object codex {

  type CodexRecord = org.mongodb.scala.bson.collection.immutable.Document
  val CodexRecord = org.mongodb.scala.bson.collection.immutable.Document

  type CodexValue = BsonValue

  extension (cv: CodexValue) def asOptString: Option[String] = cv match {
    case s: BsonString => Some(s.getValue)
    case _             => None
  }
}
