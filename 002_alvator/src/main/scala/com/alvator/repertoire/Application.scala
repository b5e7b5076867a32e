package com.alvator.repertoire

import java.awt.Image
import java.util.ResourceBundle

import com.alvator.arch.IApplication
import com.alvator.ui.ImageManager
import nucleus.{Config, Elixir}

import scala.util.Try

class Application extends IApplication {

  lazy val rb: ResourceBundle = ResourceBundle.getBundle("repertoire-buildinfo")

  /**
   * Any exception from the Config lookup, such as a missing key, yields "SNAPSHOT".
   */
  lazy val version: String = Try(Elixir.get[Config].getString("ambience.ElxVersion"))
    .toOption.getOrElse("SNAPSHOT")

  /**
   * take(10) keeps at most the first ten characters, so "SNAPSHOT" stays whole.
   */
  lazy val buildDate: String = Try(Elixir.get[Config].getString("ambience.ElxRelease"))
    .toOption.getOrElse("SNAPSHOT").take(10)

  lazy val title: String = rb.getString("product") + ' ' + version

  /**
   * Produces "title [buildDate]".
   */
  lazy val build: String = title + " [" + buildDate + ']'

  lazy val frameIcon: Image = ImageManager.getImageResource(rb.getString("icon"))

  lazy val splashImage: Image = ImageManager.getImageResource(rb.getString("splash"))

  lazy val copyright: String = rb.getString("copyright")

  override def getId: String = "Repertoire"
  override def getTitle: String = title
  override def getBuild: String = build
  override def getCopyright: String = copyright
  override def getFrameIcon: Image = frameIcon
  override def getSplashImage: Image = splashImage
}
