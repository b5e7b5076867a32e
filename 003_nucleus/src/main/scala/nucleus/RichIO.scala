/*
 * Extension methods wrap streams in UTF-8 or named-encoding readers and writers, buffered or data
 * views, and add whole-stream reads, draining and copying; NullOutputStream discards everything
 * written to it.
 */
package nucleus

import java.io.*
import java.nio.charset.StandardCharsets

import scala.language.unsafeNulls

object RichIO {

  extension (is: java.io.InputStream) {
    def utf8: InputStreamReader = java.io.InputStreamReader(is, StandardCharsets.UTF_8)
    /**
     * An unknown encoding name makes InputStreamReader throw UnsupportedEncodingException.
     */
    def reader(enc: String) = java.io.InputStreamReader(is, enc)

    def buffered: BufferedInputStream = java.io.BufferedInputStream(is)
    def buffered(sz: Int): BufferedInputStream = java.io.BufferedInputStream(is, sz)

    def data: DataInputStream = java.io.DataInputStream(is)

    def copyTo(os: OutputStream): Unit = is.transferTo(os)

    def contents: Array[Byte] = is.readAllBytes

    /**
     * Reads the entire remaining stream into memory before decoding, so large input costs memory
     * in full.
     */
    def text: String = String(is.contents, StandardCharsets.UTF_8)

    /**
     * One 10240-byte buffer is allocated and reused for every read until the stream ends.
     */
    def empty(): Unit = 
      empty(Array.ofDim[Byte](10240))

    // reads and discards everything until end of stream
    private def empty(buff: Array[Byte]): Unit =
      if is.read(buff) >= 0 then empty(buff)
   
  }

  object NullOutputStream extends OutputStream:
    def write(b: Int) = {}
    override def write(b: Array[Byte]) = {}
    override def write(b: Array[Byte], off: Int, len: Int) = {}

  extension (os: java.io.OutputStream) {
    def utf8: OutputStreamWriter = java.io.OutputStreamWriter(os, StandardCharsets.UTF_8)
    def writer(enc: String) = java.io.OutputStreamWriter(os, enc)

    def buffered: BufferedOutputStream = java.io.BufferedOutputStream(os)
    def buffered(sz: Int): BufferedOutputStream = java.io.BufferedOutputStream(os, sz)

    def data: DataOutputStream = java.io.DataOutputStream(os)

    def copyFrom(is: InputStream): Unit = copy(is, os)
  }

  /**
   * transferTo copies until end of input and closes neither stream, so callers still own both.
   */
  def copy(is: InputStream, os: OutputStream): Unit =
    is.transferTo(os)
}
