package com.alvator.mongodb

import java.util.concurrent.atomic.AtomicLong

import org.mongodb.scala.MongoDatabase

/**
 * The application's MongoDB: its main, admin, temp and logs databases.
 */
trait MongoDB {
  def database: MongoDatabase
  def admin: MongoDatabase
  def temp: MongoDatabase
  def logs: MongoDatabase
}

object MongoDB {
  /** Numbers the MongoDB instances built in this JVM. */
  val serialId: AtomicLong = new AtomicLong(0L)
}
