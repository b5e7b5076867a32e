package com.alvator.data2.output

import com.alvator.data2.{DataListener2, PushContext}

/**
 * A listener that stores the records pushed to it (a file, a table, a collection...).
 */
trait IDataStore extends DataListener2 {
  def setContext(ctx: PushContext): Unit

  def setName(name: String): Unit

  def getName: String
}
