/*
 * Percent-encodes a string for use as one URI component.
 */
package com.alvator.guiapi.ambience

object URIHelper {
  def encodeQueryItem(s: String): String =
    org.owasp.encoder.Encode.forUriComponent(s)
}
