/*
 * The empty value: zero bytes, and adding anything to it returns the other operand unchanged.
 */
package nucleus

import cats.effect.IO

import fs2.Stream

case object NoDataBytes extends SyncDataBytes {
  def observable: Stream[IO, Array[Byte]] = Observable(bytes)
  override def +(db: DataBytes): DataBytes = db
  val bytes                       = new Array[Byte](0)
  val length: Long                = 0L
}
