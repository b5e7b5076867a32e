package nucleus.util

import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

object StringUtil {
  def utf8ByteLength(sequence:String):Int = {
    // pure ASCII: one byte per char, no need to encode
    val endOfAscii = sequence.indexWhere(_ >= 128)
    if(endOfAscii < 0) sequence.length else {
      val counter = new CountingOutputStream
      val osw = new OutputStreamWriter(counter, StandardCharsets.UTF_8)
      osw.write(sequence.toCharArray, 0, sequence.length)
      // Without flushing, bytes buffered in the encoder never reach the counter, so non-ASCII text
      // like "é" (2 bytes) would be undercounted.
      osw.flush()
      counter.count
    }
  }
}
