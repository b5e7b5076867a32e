/*
 * Logback appender that passes each event to a LogModel named after this appender.
 */
package com.alvator.util

import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.AppenderBase
import com.alvator.arch.log.LogModel

class ConsoleLogger extends AppenderBase[ILoggingEvent] {
  var limit = 100
  lazy val logModel: LogModel = new LogModel(getName(), limit)
  def setLimit(l: Int): Unit = {
    limit = l
    // Forces logModel to be created, so it captures this limit; later calls do not change it.
    logModel.getName()
  }
  def getLimit(): Int = limit
  override def append(eventObject: ILoggingEvent): Unit = {
    logModel.addEvent(eventObject)
  }
}
