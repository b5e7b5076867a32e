/*
 * Defines the contract shared by connection choices, a display name with engage and disengage
 * hooks, plus the one-minute ticker rate.
 */
package com.alvator.connector

import scala.concurrent.duration.{FiniteDuration, MINUTES}

trait ConnectionResult {
  def name: String
  def engage(): Unit
  def disengage(): Unit
}

object ConnectionResult {
  val OneMinute: FiniteDuration = new FiniteDuration(1, MINUTES)
}
