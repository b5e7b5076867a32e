/*
 * Parses a resource string as a Double, throwing ResourceConverterException when it is not a valid
 * double.
 */
package com.alvator.i18n

class DoubleResourceConverter extends ResourceConverter[Double] {

  val toType = classOf[Double]

  def parseString(s: String, ignore: ResourceMap) =
    s.toDoubleOption match {
      case Some(d) => d
      case _ => throw new ResourceConverterException("invalid double", s)
    }

}
