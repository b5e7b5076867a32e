package com.alvator.report2

import com.alvator.report2.logical.callback.Callback
import com.alvator.report2.logical.callback.html2.HTMLCallback2

import scala.collection.concurrent.TrieMap

/**
 * The callbacks by type. "HTML" is rendered by HTMLCallback2; others can be registered.
 */
object RmlCallbackFactory extends IRmlCallbackFactory {

  private val callbacks = TrieMap[String, () => Callback]("HTML" -> (() => new HTMLCallback2()))

  def register(tpe: String, make: () => Callback): Unit = callbacks.put(tpe, make)

  override def getCallback(tpe: String): Callback =
    if (tpe == null) null else callbacks.get(tpe).map(_.apply()).orNull
}
