/*
 * Parses a resource string as a Byte, throwing ResourceConverterException when it is not a valid
 * byte.
 */
package com.alvator.i18n

class ByteResourceConverter extends ResourceConverter[Byte] {

  val toType = classOf[Byte]

  def parseString(s: String, ignore: ResourceMap) =
    s.toByteOption match {
      case Some(b) => b
      case _ => throw new ResourceConverterException("invalid byte", s)
    }

}
