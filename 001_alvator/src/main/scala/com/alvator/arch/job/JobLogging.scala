package com.alvator.arch.job

import org.slf4j.LoggerFactory

/** Records job messages in the log of their category. */
object JobLogging {
  def info(category: String, text: String): Unit =
    LoggerFactory.getLogger(category).info(text)

  def error(category: String, text: String, ex: Throwable): Unit =
    LoggerFactory.getLogger(category).error(text, ex)
}
