/*
 * Assembles the application configuration from an optional local override file layered over the
 * default loaded config. The override file comes from the "elx-custom-config" system property or
 * from the user's home build folder, and is only located when first needed.
 */
package com.alvator.repertoire

import java.io.File

import nucleus.{Config, ConfigFactory, Crypt, ElxConfig}

object ConfigLoader {
  def buildConfig(opts : List[Config]) : Config = {
    opts match {
      case Nil => ConfigFactory.empty()
      case head :: Nil => head
      // List(a, b, c) becomes a.withFallback(b.withFallback(c)), so each element falls back to
      // those after it.
      case head :: tail => head.withFallback(buildConfig(tail))
    }
  }

  def loadLocalConfig(): Option[Config] = configFile match {
    case f if f.exists =>
      println(s"Config using ${f.getAbsolutePath} override XXX")
      Some(ConfigFactory.unsafeParseFile(Crypt.default, f))
    case _ =>
      None
  }

  lazy val baselineConfig = Some(ConfigFactory.load())
  lazy val localConfig = loadLocalConfig()
  /**
   * The local override is listed first, and flatten drops it when no override file exists.
   */
  lazy val config : Config = buildConfig(List(localConfig , baselineConfig).flatten)

  lazy val configFile : File = Option(System.getProperty("elx-custom-config")) match {
     case Some(customConfig) =>
       new File(customConfig)
     case None =>
       val userDir = new File(System.getProperty("user.home"));
       val buildDir = new File(userDir, "build")
       new File(buildDir, ".repertoire9.conf")
     }

  lazy val fullCrypt = baselineConfig.value match {
    case e : ElxConfig => e.getCrypt
    case _ => Crypt.default
  }
}
