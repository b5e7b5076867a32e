/*
 * Wraps a resource string in a java.text.MessageFormat pattern and leaves the resource map unused.
 */
package com.alvator.i18n

import java.text.MessageFormat

class MessageFormatResourceConverter extends ResourceConverter[MessageFormat] {

  val toType = classOf[MessageFormat]

  def parseString(s: String, ignore: ResourceMap): MessageFormat = new MessageFormat(s)

}
