package com.alvator.report2.engine

import nucleus.{Config, CurrentUser, DefaultRequestContext, Elixir, SystemClock, SystemContext}

/**
 * Printing captures the current request context (see PSThreadedPrintable); the designer sets
 * none, so its renders run as the system.
 */
object SystemRequestContext {

  def run[T](fn: () => T): T = CurrentUser.getRequestContext match {
    case Some(_) => fn()
    case None    => CurrentUser.withRequestContext(DefaultRequestContext(SystemContext("designer"), SystemClock, Elixir.get[Config]))(fn())
  }
}
