/*
 * Defines the common interface for mail parts, with a helper that gives a part's size.
 */
package nucleus.imap

import IMapReceiver.*

trait MailContent:
  def contentType: String
  def optFilename: Option[String]
  def headers: List[Header]

object MailContent:
  /**
   * Text parts report their stored byte length, while binary parts report their array length.
   */
  def size(content: MailContent): Int =
    content match
      case StringContent(_, _, _, len) => len
      case HtmlContent(_, _, _, len) => len
      case BinaryContent(_, _, ary, _) => ary.length
