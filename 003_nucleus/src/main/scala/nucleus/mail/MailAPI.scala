/*
 * Describes outgoing mail as data: a Mail with recipients, an optional sender and attachments,
 * which a MailSender sends through a named MailGateway and answers with an ELXU.
 */
package nucleus.mail

import nucleus.*

object MailAPI:

  final case class MailGateway(value: String) extends AnyVal

  /**
   * Only subject has no default, so every Mail must supply it.
   */
  final case class Mail(
      from: Option[String] = None,
      to: List[String] = Nil,
      cc: List[String] = Nil,
      bcc: List[String] = Nil,
      replyTo: List[String] = Nil,
      subject: String,
      message: String = "",
      attachments: List[Attachment] = Nil
  )

  final case class Attachment(
      name: String,
      bytes: Array[Byte],
      mimeType: String
  ) {
    // Shows the byte count instead of the raw array contents
    override def toString = s"Attachment($name,[${bytes.length} bytes],$mimeType)"
  }

  trait MailSender:
    def send(gateway: MailGateway, mail: Mail): ELXU
