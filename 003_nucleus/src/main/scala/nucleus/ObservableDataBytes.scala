/*
 * Wraps an arbitrary stream of byte arrays as DataBytes, with no length.
 */
package nucleus

import cats.effect.IO

import fs2.Stream

case class ObservableDataBytes(observable: Stream[IO, Array[Byte]]) extends DataBytes
