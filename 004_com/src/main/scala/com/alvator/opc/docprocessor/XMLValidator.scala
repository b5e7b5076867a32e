/*
 * Makes a string usable as XML character data, passing valid text through unchanged and otherwise
 * removing the invalid characters and logging a warning.
 */
package com.alvator.opc.docprocessor

import com.alvator.arch.LoggingHelper2
import org.jdom._

object XMLValidator extends LoggingHelper2 {
  
  def safeXmlText (s: String): String = {
    // A null result means the text is valid.
    Option (Verifier.checkCharacterData (s))
          match {
      case Some (error) => {
        val s2 = s.filter (c => Verifier.isXMLCharacter (c))
        log.warn ("Invalid XML: " + error + " replacing with " + s2)
        s2
      }
      case None => s
    }
  }

}
