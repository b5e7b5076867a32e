/*
 * Wraps the JDK Base64 codecs as a standard alphabet and a URL-safe alphabet, each holding one
 * shared encoder and decoder.
 */
package nucleus.coredata

import java.util.{Base64 => B64}

object Base64 {

  object Standard {
    private val encoder = B64.getEncoder
    private val decoder = B64.getDecoder

    def encodeToString(bytes: Array[Byte]): String = {
      encoder.encodeToString(bytes)
    }

    def decode(s: String): Array[Byte] = {
      // Malformed input throws IllegalArgumentException.
      decoder.decode(s)
    }
  }

  object URL {
    private val encoder = B64.getUrlEncoder
    private val decoder = B64.getUrlDecoder

    def encodeToString(bytes: Array[Byte]): String = {
      encoder.encodeToString(bytes)
    }

    def decode(s: String): Array[Byte] = {
      decoder.decode(s)
    }
  }
}
