/*
 * Parses a resource string as a Short, throwing ResourceConverterException when it is not a valid
 * short.
 */
package com.alvator.i18n

class ShortResourceConverter extends ResourceConverter[Short] {

  val toType = classOf[Short]

  def parseString(s: String, ignore: ResourceMap) =
    s.toShortOption match {
      case Some(sh) => sh
      case _ => throw new ResourceConverterException("invalid short", s)
    }

}
