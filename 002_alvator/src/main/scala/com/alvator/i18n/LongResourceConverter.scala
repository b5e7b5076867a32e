/*
 * Parses a resource string as a Long, throwing ResourceConverterException when it is not a valid
 * long.
 */
package com.alvator.i18n

class LongResourceConverter extends ResourceConverter[Long] {

  val toType = classOf[Long]

  def parseString(s: String, ignore: ResourceMap) =
    s.toLongOption match {
      case Some(l) => l
      case _ => throw new ResourceConverterException("invalid long", s)
    }

}
