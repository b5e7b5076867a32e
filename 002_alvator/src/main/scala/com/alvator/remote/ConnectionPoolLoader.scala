/*
 * Loads connection-pool properties from a file through a pluggable loader whose class name comes
 * from configuration. A failure to create the loader or to read the file is logged, and the result
 * is an empty map.
 */
package com.alvator.remote

import com.alvator.arch.LoggingHelper2
import nucleus.{Config, Elixir}

import java.io.File
import scala.util.{Failure, Success, Try}

object ConnectionPoolLoader extends LoggingHelper2 {

  trait LoaderImplementation {
    def load(file: File): Map[String, String]
  }

  def load(file: File): Map[String, String] = {
    tryLoader flatMap { loader =>
      for {
        props <- Try(loader.load(file))
      } yield props
    } match {
      case Failure(ex) =>
        log.error(ex.getMessage)
        Map.empty

      case Success(props) => props
    }
  }

  /**
   * As a lazy Try, the first outcome, a failure included, is kept and reused by every later load
   * call.
   */
  lazy val tryLoader: Try[ConnectionPoolLoader.LoaderImplementation] = Try {
    val loaderClassName = Elixir.get[Config].getString("elixir.data.jdbc.connection-pool.loader")
    log.info(s"Using loader: $loaderClassName")
    val cls = Class.forName(loaderClassName, true, Thread.currentThread().getContextClassLoader)

    val ctors = cls.getConstructors
    // The class must have exactly one public constructor, and getConstructor() then requires that
    // one to take no arguments.
    if (ctors.length != 1)
      throw new RuntimeException(s"Class ${cls.getName} has multiple constructors")
    val ctor = cls.getConstructor()

    ctor.newInstance() match {
      case loader: ConnectionPoolLoader.LoaderImplementation => loader
      case other => throw new RuntimeException("Loader expected. Got: " + other)
    }
  }

}
