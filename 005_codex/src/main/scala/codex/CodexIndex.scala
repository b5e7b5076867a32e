/*
 * Describes index definitions on a single field (ascending, descending, expiry) and converts them
 * to and from a CodexRecord with keys type, field and options. toCodexRecord writes only the
 * sparse and unique flags that are set. fromCodexRecord reads the three keys back and passes them
 * to buildCI. It yields None if a key is absent or the type name is unknown.
 */
package codex

import org.bson.{BsonBoolean, BsonDocument, BsonString}

sealed trait CodexIndex {
  def field: String

  def sparse: Option[Boolean]

  def unique: Option[Boolean]
}

object CodexIndex {

  final case class Ascending(field: String,
                             sparse: Option[Boolean] = None,
                             unique: Option[Boolean] = None) extends CodexIndex

  final case class Descending(field: String,
                              sparse: Option[Boolean] = None,
                              unique: Option[Boolean] = None) extends CodexIndex

  /**
   * ExpireAt reports no flags, so its options are written empty and any stored flags are ignored
   * when reading.
   */
  final case class ExpireAt(field: String) extends CodexIndex {
    override def sparse: Option[Boolean] = None

    override def unique: Option[Boolean] = None
  }

  /**
   * The options document must be present, even if empty, or the result is None.
   */
  def fromCodexRecord(doc: CodexRecord) = for {
    ciType <- doc.get[BsonString]("type").map(_.getValue)
    field <- doc.get[BsonString]("field").map(_.getValue)
    options <- doc.get[BsonDocument]("options").map(CodexRecord(_))
    ci <- buildCI(ciType, field, options)
  } yield ci

  def toCodexRecord(ci: CodexIndex): CodexRecord = {
    var options = CodexRecord()
    // Unset flags are omitted instead of written as false, so None reads back as None.
    ci.sparse.foreach { b => options = options.updated("sparse" -> b) }
    ci.unique.foreach { b => options = options.updated("unique" -> b) }

    ci match {
      case CodexIndex.Ascending(field, _, _) =>
        CodexRecord("type" -> "Ascending", "field" -> field, "options" -> options)
      case CodexIndex.Descending(field, _, _) =>
        CodexRecord("type" -> "Descending", "field" -> field, "options" -> options)
      case CodexIndex.ExpireAt(field) =>
        CodexRecord("type" -> "ExpireAt", "field" -> field, "options" -> options)
    }
  }

  def buildCI(ciType: String, field: String, options: CodexRecord): Option[CodexIndex] = ciType match {
    case "Ascending" => Some(Ascending(field, option(options, "sparse"), option(options, "unique")))
    case "Descending" => Some(Descending(field, option(options, "sparse"), option(options, "unique")))
    case "ExpireAt" => Some(ExpireAt(field))
    case _ => None
  }

  def option(opts: CodexRecord, name: String): Option[Boolean] = opts.get[BsonBoolean](name).map(_.getValue)
}
