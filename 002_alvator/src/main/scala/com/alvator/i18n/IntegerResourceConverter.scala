/*
 * Parses a resource string as an Int boxed to java.lang.Integer, throwing
 * ResourceConverterException when it is not a valid integer.
 */
package com.alvator.i18n

class IntegerResourceConverter extends ResourceConverter[Integer] {

  val toType = classOf[Integer]

  def parseString(s: String, ignore: ResourceMap): Integer =
    s.toIntOption match {
      case Some(i) => i
      case _ => throw new ResourceConverterException("invalid integer", s)
    }

}
