/*
 * Command-line tool that registers the loaded Config with Elixir, reads documents from the single
 * file argument and prints each as JSON; load failures are printed rather than thrown.
 */
package codex.memory

import java.io.File

import cats.effect.unsafe.implicits.global
import nucleus.{Config, ConfigFactory, Elixir}
import codex.memory.InMemoryCodexDB._

object CodexDump {
  def main(args: Array[String]): Unit = {
    Elixir.registerInstance[Config](ConfigFactory.load())
    args.toList match {
      case head :: Nil => dump(new File(head)).unsafeRunSync()
      case _           => println("Usage: CodexDump filename")
    }
  }

  def dump(file: File) = {
    // indent(false) keeps each document on one output line.
    val settings = org.bson.json.JsonWriterSettings.builder().indent(false).build()

    (for {
      docs <- readDocumentsT(file)
      _ = docs.foreach { doc =>
        println(doc.toJson(settings))
      }
    } yield ()).handleError { ex =>
      println(s"Error: Can't load ${file.getAbsolutePath}: $ex")
    }
  }
}
