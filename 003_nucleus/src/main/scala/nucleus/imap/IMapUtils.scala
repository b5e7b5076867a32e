/*
 * Turns JavaMail messages into Mail values by walking their content tree, and tests whether a
 * folder can hold messages. buildMail reads the envelope fields and hands the content to
 * buildContent. buildContent and buildBodyPart recurse through nested multiparts and keep the
 * parts in order. Text parts become string or HTML content. Other MIME parts go through
 * readImapBytes, which reads the raw stream and undoes the transfer encoding with decode. Parts of
 * any other kind go through readOtherBytes.
 */
package nucleus.imap

import cats.implicits._
import nucleus.imap.IMapReceiver.Header
import nucleus.util.StringUtil._
import java.util.Base64

import javax.mail._
import nucleus.imap.IMapReceiver.Mail
import nucleus.{ ELX, LoggingHelper }

import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets
import javax.mail.internet.{ MimeBodyPart, MimeUtility }
import scala.jdk.CollectionConverters._
import scala.util.Try

object IMapUtils extends LoggingHelper {

  /**
   * Checks the HOLDS_MESSAGES bit of the folder type, so a folder that holds both messages and
   * folders also counts.
   */
  def isMessageHolder( f: Folder ): Boolean = (f.getType & Folder.HOLDS_MESSAGES) != 0

  def buildMail( msg: Message ): ELX[Mail] = {
    // Only the first From address is kept; a missing or empty From array gives "<Unknown>".
    val from    = Option(msg.getFrom).getOrElse(Array.empty[javax.mail.Address]).map(toAddress).toList.headOption.getOrElse("<Unknown>")
    val replyTo = Option(msg.getReplyTo).getOrElse(Array.empty[javax.mail.Address]).map(toAddress).toList
    // The received date is used only when the message has no sent date.
    val sent    = Option(msg.getSentDate).getOrElse(msg.getReceivedDate).getTime

    val toList = Option(msg.getRecipients(Message.RecipientType.TO)).getOrElse(Array.empty[javax.mail.Address]).map(toAddress).toList
    val ccList = Option(msg.getRecipients(Message.RecipientType.CC)).getOrElse(Array.empty[javax.mail.Address]).map(toAddress).toList

    for {
      content <- buildContent(msg.getContent)
    } yield Mail(msg.getMessageNumber, sent, from, replyTo, toList, ccList, msg.getSubject, content)
  }

  def toAddress( a: Address ): String = {
    a.toString
  }

  /**
   * A bare String whose first character is "<" is taken as HTML, and any other string as plain
   * text. Any other content type fails the ELX.
   */
  def buildContent( value: AnyRef ): ELX[List[MailContent]] =
    value match {
      case mp: Multipart   => buildBodyParts(getList(mp))
      case bp: BodyPart    => buildBodyPart(bp)
      case s: String       =>
        if( s.startsWith("<") ) ELX.pure(List(HtmlContent("", s, Nil, utf8ByteLength(s))))
        else ELX.pure(List(StringContent("", s, Nil, utf8ByteLength(s))))
      case other: AnyRef   => ELX.fail("Received unexpected IMAP content: " + other.getClass)
    }

  def buildBodyPart( bp: BodyPart ): ELX[List[MailContent]] = {
    val filename = Option(bp.getFileName).getOrElse("")
    // If the headers can't be read, the part gets an empty header list and is still built.
    val headers  = Try(bp.getAllHeaders.asScala.toList.map(h => Header(h.getName, h.getValue))).getOrElse(Nil)
    bp.getContent match {
      // Nested multiparts recurse, so a tree of parts is flattened into one list.
      case mp: Multipart => buildBodyParts(getList(mp))
      case _             =>
        if( bp.isMimeType("text/plain") ) {
          // The bytes are always decoded as UTF-8, whatever charset the part declares. The stored
          // length is the raw byte count, not the length of the string.
          val bytes = bp.getInputStream.readAllBytes()
          ELX.pure(List(StringContent(filename, new String(bytes, StandardCharsets.UTF_8), headers, bytes.length)))
        } else if( bp.isMimeType("text/html") ) {
          val bytes = bp.getInputStream.readAllBytes()
          ELX.pure(List(HtmlContent(filename, new String(bytes, StandardCharsets.UTF_8), headers, bytes.length)))
        } else {
          bp match {
            case ibp: MimeBodyPart => readImapBytes(ibp, filename, headers)
            case _                 => readOtherBytes(bp, filename, headers)
          }
        }
    }
  }

  def getList( mp: Multipart ): List[BodyPart] = {
    (0 until mp.getCount).map(mp.getBodyPart).toList
  }

  def buildBodyParts( list: List[BodyPart] ): ELX[List[MailContent]] =
    // flatTraverse runs buildBodyPart on each part in order and joins the result lists.
    list.flatTraverse(buildBodyPart)

  def readImapBytes( bp: MimeBodyPart, filename: String, headers: List[Header] ): ELX[List[MailContent]] = {
    val contentType = bp.getContentType
    val encoding    = bp.getEncoding
    for {
      _       <- ELX.debug(
                   s"reading imap bytes from ${bp.getClass.getName}, size: ${bp.getSize}" +
                     s" contentType: $contentType encoding: $encoding"
                 )
      // The raw stream skips the transfer decoding that getInputStream applies, so base64 and
      // quoted-printable decoding is done by decode here.
      bytes   <- ELX.run(bp.getRawInputStream.readAllBytes())
      content <- ELX.pure(decode(encoding, bytes))
      _       <- ELX.info(s"Got ${content.length} bytes from imap body part")
    } yield List(BinaryContent(filename, contentType, content, headers))
  }

  def decode( encoding: String, bytes: Array[Byte] ): Array[Byte] = {
    // The encoding name is matched case-insensitively. A null encoding leaves the bytes unchanged.
    val enc = Option(encoding).map(_.toLowerCase).getOrElse("")
    // A failed decode returns the original bytes instead of failing. For example, "QUJD\r\n"
    // becomes the three bytes of "ABC" once the line break is stripped.
    if( enc == "base64" ) Try(base64Decode(bytes.filterNot(discards))).getOrElse(bytes)
    else if( enc == "quoted-printable" ) Try(MimeUtility.decode(new ByteArrayInputStream(bytes), enc).readAllBytes()).getOrElse(bytes)
    else bytes
  }

  def base64Decode( bytes: Array[Byte] ): Array[Byte] = {
    // Tries the lenient MIME decoder first and falls back to the basic decoder.
    Try(Base64.getMimeDecoder.decode(bytes)).getOrElse(Base64.getDecoder.decode(bytes))
  }

  // Line breaks and spaces are stripped before base64 decoding
  def discards( b: Byte ): Boolean = b == '\r' || b == '\n' || b == ' '

  def readOtherBytes( bp: BodyPart, filename: String, headers: List[Header] ): ELX[List[MailContent]] =
    for {
      _               <- ELX.info(s"reading bytes from ${bp.getClass.getName}, size: ${bp.getSize}")
      content         <- ELX.pure(bp.getInputStream.readAllBytes())
      optContentType  <- ELX.pure(Option(bp.getContentType))
      _               <- ELX.info(s"Got ${content.size} bytes from body part (contentType=${optContentType})")
      // A part with no content type yields an empty list, so it is dropped from the mail.
      r               <- ELX.run(
                           optContentType
                             .map(_ => List(BinaryContent(filename, bp.getContentType, content, headers)))
                             .getOrElse(Nil)
                         )
    } yield r

}
