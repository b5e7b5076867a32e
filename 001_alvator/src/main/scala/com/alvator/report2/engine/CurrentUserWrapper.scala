/*
 * Fetches the current request context, failing when there is none, and runs a Runnable with a
 * given context installed.
 */
package com.alvator.report2.engine

import nucleus.CurrentUser
import nucleus.RequestContext

object CurrentUserWrapper {

  def getRequestContext(): RequestContext = {
	CurrentUser.getRequestContext.getOrElse(throw new RuntimeException("No current user"))
}

  def run(rc: RequestContext, runnable: Runnable): Unit = {
	CurrentUser.withRequestContext(rc) {
	  runnable.run()
	}
}

}
