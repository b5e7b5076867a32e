/*
 * Represents a binary mail part as raw bytes, together with its filename, content type and
 * headers.
 */
package nucleus.imap

import IMapReceiver.*
import nucleus.Arch.opts

final case class BinaryContent(filename: String, contentType: String, content: Array[Byte], headers: List[Header]) extends MailContent:
  def optFilename: Option[String] = opts(filename)
  override def toString(): String =
    // Prints the byte count instead of the bytes.
    s"BinaryContent($filename,$contentType,<${content.size} bytes>)"
