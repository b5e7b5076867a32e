/*
 * Turns a resource string into a Boolean that is true exactly when its trimmed, lowercased form is
 * in the given set.
 */
package com.alvator.i18n

class BooleanResourceConverter(trueStrings: Set[String]) extends ResourceConverter[Boolean] {

  val testTrueStrings = trueStrings.map {_.toLowerCase}

  val toType = classOf[Boolean]

  def parseString(s: String, ignore: ResourceMap): Boolean = {
    val test = s.trim.toLowerCase
    testTrueStrings.contains(test)
  }

}
