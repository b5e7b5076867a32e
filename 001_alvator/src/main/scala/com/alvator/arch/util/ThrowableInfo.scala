package com.alvator.arch.util

/** A throwable reduced to its class name, message, stack lines and cause chain. */
final case class ThrowableInfo(name: String, message: String, stackTrace: Seq[String], cause: Option[ThrowableInfo])

object ThrowableInfo {
  // The type nests itself through cause, which automatic derivation cannot follow.
  implicit lazy val decoder: io.circe.Decoder[ThrowableInfo] = io.circe.generic.semiauto.deriveDecoder[ThrowableInfo]
}
