/*
 * Formats byte arrays as dotted decimal, hex strings, 16-byte hex dump lines and Base64 text
 * wrapped at 76 characters per line. Int arrays are first flattened to bytes. Decoding reverses
 * the Base64 step.
 */
package nucleus.util

object ByteUtil {

  val ASCII_ENCODING = "US-ASCII"

  def ipFormat( bytes: Array[Byte] ) = {
    // Masking with 0xff prints bytes as 0..255, so -64 becomes "192".
    bytes.map( b => (b & 0xff).toString ).mkString(".")
  }

  def hexDump( bytes: Array[Byte] ): List[String] = {
    val hex = new StringBuilder(3*bytes.length)
    bytes.grouped( 16 ).map( line => {
      // One builder is reused for every 16-byte group, so it is cleared per line. Each line keeps
      // a trailing space, e.g. 0x0A,0xFF gives "0a ff ".
      hex.clear
      var i = 0
      while (i<line.length) {
        val b = line(i) & 0xff
        hex.append( HexBytes(b >>> 4) ).append( HexBytes(b & 0xf) ).append(" ")
        i += 1
      }
      hex.toString
    }).toList
  }

  def toHex( bytes: Array[Byte] ) = {
    val hex = new StringBuilder(2*bytes.length)
    bytes.foreach( byte => {
      val b = byte & 0xff
      hex.append( HexBytes(b >>> 4) ).append( HexBytes(b & 0xf) )
    })
    hex.toString
  }

  /**
   * Produces uppercase digits, whereas the array version uses lowercase HexBytes.
   */
  def toHex( byte:Byte ) : String = f"${byte.toInt & 0xff}%02X"

  val HexBytes = "0123456789abcdef"

  import java.util.Base64
  def encodeBase64( ints:Array[Int] ) : String = encodeBase64(intArrayToByteArray(ints))
  def encodeBase64( bytes:Array[Byte] ) : String = to76chars( (new String( Base64.getEncoder.encode(bytes), ASCII_ENCODING )).trim )
  /**
   * The MIME decoder skips the newlines that to76chars inserts.
   */
  def decodeBase64( s:String ) : Array[Byte] = Base64.getMimeDecoder.decode( s.getBytes(ASCII_ENCODING) )

  // reformats a string to 76 characters per line
  private def to76chars( s:String ) : String = s.grouped(76).map( _.mkString("") ).toList.mkString("\n")

  // converts an array of integers into a byte array for the base64 encoder
  import java.io.{ByteArrayOutputStream,DataOutputStream}
  private def intArrayToByteArray( ints:Array[Int] ) : Array[Byte] = {
    val out = new ByteArrayOutputStream
    val dos = new DataOutputStream( out )
    // writeInt emits each Int as four big-endian bytes, so two ints become eight bytes.
    ints.foreach( x => dos.writeInt(x) )
    out.toByteArray
  }

}
