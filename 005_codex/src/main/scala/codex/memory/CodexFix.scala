/*
 * Command-line tool that reads documents from the given file, drops those whose string _id is
 * empty via fix, and passes the rest to writeDocuments with a non-temporary CltnInfo named fix and
 * the same file; errors are printed, not thrown.
 */
package codex.memory

import java.io.File

import org.bson.BsonString

import cats.effect.unsafe.implicits.global
import nucleus.{Config, ConfigFactory, Elixir}
import org.mongodb.scala.bson.collection.immutable.Document
import codex.memory.InMemoryCodexDB._

object CodexFix {
  def main(args: Array[String]): Unit = {
    Elixir.registerInstance[Config](ConfigFactory.load())
    args.toList match {
      case head :: Nil => fixT(new File(head)).unsafeRunSync()
      case _           => println("Usage: CodexFix filename")
    }
  }

  def fixT(file: File) = {
    val cltnInfo = CltnInfo("fix", isTemp = false)

    (for {
      docs <- readDocumentsT(file)
      _ = writeDocuments(cltnInfo, file, docs.flatMap(fix))
    } yield ()).handleError { ex =>
      println(s"Error: Can't load ${file.getAbsolutePath}: $ex")
    }
  }

  // Drops documents whose string _id is empty
  def fix(doc: Document): Option[Document] = {
   doc.get[BsonString]("_id").map(_.getValue)  match {
      // Only an empty string drops the document; a missing _id keeps it.
      case Some("") => None
      case _        => Some(doc)
    }
  }
}
