/*
 * Represents an HTML mail part as decoded text, with headers and a byte length stored separately.
 */
package nucleus.imap

import IMapReceiver.*
import nucleus.Arch.opts

final case class HtmlContent(filename: String, text: String, headers: List[Header], byteLength: Int) extends MailContent:
  val contentType = "text/html"
  def optFilename: Option[String] = opts(filename)
  override def toString(): String =
    // Shows only the first 100 characters of the text.
    s"HtmlContent($filename,${text.take(100)})"
