/*
 * Turns a Reactive Streams Publisher into an fs2 IO stream by adapting it to a
 * java.util.concurrent.Flow publisher and using fs2's flow interop, which requests elements in
 * chunks of the configured size.
 */
package nucleus

import org.reactivestreams.{FlowAdapters, Publisher}

import fs2.Stream
import fs2.interop.flow.{fromPublisher}

import cats.effect.IO

import scala.util.Success

object FromReactivePublisher extends LoggingHelper:
  /**
   * Lazy, so the config is read on first use and then kept; any failure in the lookup logs a
   * warning and falls back to 128.
   */
  lazy val ChunkSize = 
    import scala.util.Try
    Try(Elixir.get[Config] getInt "nucleus.reactive-chunk-size") match 
      case Success(n) => n
      case _ => 
        new com.alvator.arch.NamedLogger(logName).warn("Can't access nucleus.reactive-chunk-size")
        128

  def apply[T](publisher: Publisher[T]): Stream[IO, T] =
    val flowPublisher = FlowAdapters.toFlowPublisher(publisher)
    // The subscription is deferred in IO.delay, so the publisher is subscribed only when the
    // stream runs.
    fromPublisher[IO, T](ChunkSize)(subscriber => IO.delay(flowPublisher.subscribe(subscriber)))

  def withChunkSize[T](chunkSize: Int)(publisher: Publisher[T]): Stream[IO, T] =
    val flowPublisher = FlowAdapters.toFlowPublisher(publisher)
    fromPublisher[IO, T](chunkSize)(subscriber => IO.delay(flowPublisher.subscribe(subscriber)))
    
  /**
   * The buffer size is passed through unchanged as the chunk size.
   */
  def withBufferSize[T](bufferSize: Int)(publisher: Publisher[T]): Stream[IO, T] =
    withChunkSize(bufferSize)(publisher)
