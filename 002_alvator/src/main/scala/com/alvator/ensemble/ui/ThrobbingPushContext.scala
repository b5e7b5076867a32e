/*
 * Push context that forwards throb and reset to an IThrobber fetched from Elixir, so progress
 * pushed through it moves a visible throbber.
 */
package com.alvator.ensemble.ui

import java.util.{Map => JMap}

import _root_.nucleus.Elixir
import com.alvator.arch.IThrobber
import com.alvator.data2.{DefaultPushContext, PushContext}

class ThrobbingPushContext extends DefaultPushContext {
  val throbber = Elixir.get(classOf[IThrobber])

  override def throb(): Unit = throbber.updateThrobber

  def reset(): Unit = throbber.resetThrobber

  /**
   * Blanks are built as this subclass, so they keep driving the throbber.
   */
  override protected def newBlank(): DefaultPushContext = new ThrobbingPushContext
}

object ThrobbingPushContext {
  def getPushContext(values: JMap[String, String]): ThrobbingPushContext = {
    val ret = new ThrobbingPushContext
    // A null map is skipped, and the new context keeps its initial parameters.
    Option(values) foreach { ret.setParameters}
    ret
  }

  def from(cxt: PushContext): ThrobbingPushContext = getPushContext(cxt.getParameters)
}
