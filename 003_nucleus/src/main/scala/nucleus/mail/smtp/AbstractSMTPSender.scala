/*
 * Builds a MIME message from a Mail value and hands it to a transport that a subclass supplies,
 * with each step returning ELX. send runs buildMessage, then sendMimeMessage, then logSending, in
 * that order. buildMessage takes a blank message from getEmptyMessage and lets constructMail set
 * the headers and fill one multipart. It then installs that multipart as the message content.
 * Subclasses provide hostName, getEmptyMessage, sendMimeMessage and stop.
 */
package nucleus.mail.smtp

import nucleus.mail.MailAPI.{Attachment, Mail}
import nucleus.mail.ElxMail
import nucleus.{ELX, LoggingHelper, Path}

import javax.activation.DataHandler
import javax.mail.internet.{MimeBodyPart, MimeMessage, MimeMultipart, MimeUtility}
import javax.mail.util.ByteArrayDataSource
import javax.mail.{Address, Message, Multipart}

abstract class AbstractSMTPSender extends LoggingHelper {

  val UTF_8 = "utf-8"

  def hostName: String

  def stop(): Unit

  def send(mail: Mail): ELX[Unit] = for {
    msg <- buildMessage(mail)
    _ <- sendMimeMessage(msg)
    _ <- logSending(msg)
  } yield ()

  def buildMessage(mail: Mail): ELX[MimeMessage] = for {
    msg <- ELX.success(getEmptyMessage)
    // The multipart is filled by constructMail first and only then set as content, so every body
    // part must be added before that step.
    multipart = new MimeMultipart()
    _ <- constructMail(mail, msg, multipart)
    _ = msg.setContent(multipart)
    _ <- ELX.success(())
  } yield msg

  def constructMail(mail: Mail, msg: MimeMessage, multipart: Multipart): ELX[Unit] = for {
    _ <- setToField(msg, mail.to)
    _ <- setCcField(msg, mail.cc)
    _ <- setBccField(msg, mail.bcc)
    _ <- setReplyTo(msg, mail.replyTo)
    _ <- setSubject(msg, mail.subject)
    _ <- setMessageBody(multipart, mail.message)
    // addAttachment returns Unit rather than ELX, so it runs as a plain assignment step and not as
    // a chained one.
    _ = if (mail.attachments.nonEmpty) addAttachment(multipart, mail.attachments)
    _ <- ELX.success(())
  } yield ()

  def getEmptyMessage: MimeMessage

  def sendMimeMessage(msg: MimeMessage): ELX[Unit]

  def setToField(msg: MimeMessage, toList: List[String]): ELX[Unit] =
    buildList(msg, toList, Message.RecipientType.TO)

  def setCcField(msg: MimeMessage, ccList: List[String]): ELX[Unit] =
    buildList(msg, ccList, Message.RecipientType.CC)

  def setBccField(msg: MimeMessage, bccList: List[String]): ELX[Unit] =
    buildList(msg, bccList, Message.RecipientType.BCC)

  def setReplyTo(msg: MimeMessage, replyTo: List[String]): ELX[Unit] = for {
    l <- ElxMail.buildAddresses(replyTo)
    _ = if (l.nonEmpty) msg.setReplyTo(l.toArray[Address])
    _ <- ELX.success(())
  } yield ()

  def setSubject(msg: MimeMessage, subject: String): ELX[Unit] = {
    // A null subject is sent as an empty subject, encoded as UTF-8.
    msg.setSubject(Option(subject).getOrElse(""), UTF_8)
    ELX.success(())
  }

  // content starting with "<" is sent as HTML, anything else as plain text
  def setMessageBody(multipart: Multipart, content: String): ELX[Unit] = {
    val message = new MimeBodyPart()
    val body = Option(content).getOrElse("")
    // Only the very first character counts, so " <p>hi</p>" with a leading space is sent as plain
    // text.
    if (body.startsWith("<")) message.setContent(body, "text/html; charset=utf-8")
    else message.setText(body, UTF_8)
    multipart.addBodyPart(message)
    ELX.success(())
  }

  // the attachment name may carry a suffix after "|", which is cut off
  private def addAttachment(multipart: Multipart, attachments: List[Attachment]): Unit = for (a <- attachments) {
    // For a name such as "report.pdf|3", idx is 10, and the name used is "report.pdf".
    val idx = a.name.indexOf("|")
    val currFile = Path(if (idx >= 0) a.name.substring(0, idx) else a.name).name
    val attachmentName = MimeUtility.encodeText(currFile, UTF_8, null)
    val attachment = new MimeBodyPart()
    val source = new ByteArrayDataSource(a.bytes.toArray, a.mimeType)
    attachment.setDataHandler(new DataHandler(source))
    attachment.setFileName(attachmentName)
    // The content ID is the encoded file name wrapped in angle brackets.
    attachment.setContentID(s"<$attachmentName>")
    multipart.addBodyPart(attachment)
  }

  private def buildList(msg: Message, recipients: List[String], rType: Message.RecipientType) = for {
    l <- ElxMail.buildAddresses(recipients)
    // An empty address list leaves that recipient header unset instead of setting it to nothing.
    _ = if (l.nonEmpty) msg.setRecipients(rType, l.toArray[Address])
    _ <- ELX.success(())
  } yield ()

  def logSending(msg: MimeMessage): ELX[Unit] = {
    // JavaMail returns -1 from getSize when the size cannot be determined, so that case is logged
    // without a size.
    val bytes = msg.getSize
    if (bytes >= 0) ELX.info(s"message with size $bytes bytes sent through $hostName")
    else ELX.info(s"message sent through $hostName")
  }

}
