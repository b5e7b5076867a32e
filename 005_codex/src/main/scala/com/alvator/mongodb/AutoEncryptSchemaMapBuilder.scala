/*
 * Turns a config section into the driver's schema map keyed by "db.coll". It renders the section
 * as JSON and decodes each schema into a BsonDocument through a codec set to the STANDARD UUID
 * representation.
 */
package com.alvator.mongodb

import org.bson.codecs.DocumentCodec
import org.bson.{BsonDocument, Document, UuidRepresentation}

import scala.util.Try
import io.circe.Decoder
import nucleus.Config
object AutoEncryptSchemaMapBuilder:

  val decoder = new DocumentCodec().withUuidRepresentation(UuidRepresentation.STANDARD)

  implicit val decodeBsonDocument: Decoder[BsonDocument] =
    Decoder.decodeJson.emapTry(json => Try(Document.parse(json.noSpaces, decoder).toBsonDocument))

  type Nested = Map[String, Map[String, BsonDocument]]

  def decodeNested(str: String): Either[io.circe.Error, Map[String, BsonDocument]] =
    io.circe.parser.decode[Nested](str).map { result =>
      // Flattens the two levels, e.g. {"shop": {"orders": {...}}} gives "shop.orders" -> schema.
      for { (db, m) <- result; (coll, doc) <- m } yield s"$db.$coll" -> doc
    }

  def decodeNonNested(str: String): Either[io.circe.Error, Map[String, BsonDocument]] =
    io.circe.parser.decode[Map[String, BsonDocument]](str)

  def build(config: Config): Map[String, BsonDocument] = build(config.dump(false))

  // Tries the db -> collection -> schema layout first, then flat "db.coll" keys
  def build(srcJson: String): Map[String, BsonDocument] =
    // If neither layout decodes, the result is an empty map and no error is raised.
    decodeNested(srcJson) orElse decodeNonNested(srcJson) getOrElse Map.empty
