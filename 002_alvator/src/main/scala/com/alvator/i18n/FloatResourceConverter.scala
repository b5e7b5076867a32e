/*
 * Parses a resource string as a Float, throwing ResourceConverterException when it is not a valid
 * float.
 */
package com.alvator.i18n

class FloatResourceConverter extends ResourceConverter[Float] {

  val toType = classOf[Float]

  def parseString(s: String, ignore: ResourceMap) =
    s.toFloatOption match {
      case Some(f) => f
      case _ => throw new ResourceConverterException("invalid float", s)
    }

}
