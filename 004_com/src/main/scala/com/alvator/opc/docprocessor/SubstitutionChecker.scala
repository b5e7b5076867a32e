package com.alvator.opc.docprocessor

/**
 * Tells whether a piece of run text holds whole substitutions. Word often splits a "${name}" over
 * several runs; text whose last "${" has no closing "}", or that ends in a "$" a following "{"
 * could open, is incomplete.
 */
object SubstitutionChecker {

  def isSubstitutionComplete(text: String): Boolean = {
    val open = text.lastIndexOf("${")
    (open < 0 || text.indexOf('}', open) >= 0) && !text.endsWith("$")
  }
}
