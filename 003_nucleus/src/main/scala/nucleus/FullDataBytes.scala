/*
 * Wraps a byte array held in memory, exposing its size as a Long and a shared empty instance.
 */
package nucleus

import cats.effect.IO

import fs2.Stream

object FullDataBytes {
  val empty = FullDataBytes(new Array[Byte](0))
}

case class FullDataBytes(bytes: Array[Byte]) extends DataBytes with SyncDataBytes {
  val length: Long                         = bytes.size.toLong
  def observable: Stream[IO, Array[Byte]]  = Observable(bytes)
}
