package com.alvator.report2

import com.alvator.report2.logical.callback.{Callback, RTFCallback}
import com.alvator.report2.logical.callback.html2.HTMLCallback2

/**
 * The callbacks by type. "HTML" is rendered by HTMLCallback2, "RTF" by RTFCallback.
 */
object RmlCallbackFactory extends IRmlCallbackFactory {

  private val callbacks = Map[String, () => Callback]("HTML" -> (() => new HTMLCallback2()), "RTF" -> (() => new RTFCallback()))

  override def getCallback(tpe: String): Callback =
    if (tpe == null) null else callbacks.get(tpe).map(_.apply()).orNull
}
